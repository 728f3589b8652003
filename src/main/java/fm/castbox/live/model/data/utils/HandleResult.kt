package fm.castbox.live.model.data.utils

class HandleResult
