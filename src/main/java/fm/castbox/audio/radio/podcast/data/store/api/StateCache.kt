package fm.castbox.audio.radio.podcast.data.store.api

import javax.inject.Inject
import javax.inject.Singleton

/** What the store's calls keep between them. */
@Singleton
class StateCache @Inject constructor()
