package fm.castbox.audio.radio.podcast.data.store.api

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class StateCache @Inject constructor()
