package fm.castbox.live.model.data.account

/** The signed-in user's privileges, as the backend answers them. */
class PrivilegeData
