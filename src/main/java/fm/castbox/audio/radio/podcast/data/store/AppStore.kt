package fm.castbox.audio.radio.podcast.data.store

class AppStore
