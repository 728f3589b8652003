package fm.castbox.audio.radio.podcast.data.model.account

class UploadFile
