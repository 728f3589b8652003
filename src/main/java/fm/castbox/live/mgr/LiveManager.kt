package fm.castbox.live.mgr

class LiveManager
