package fm.castbox.live.model.data.info

class SocialUserList
