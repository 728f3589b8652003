/*
 * An event carrying a search query string to its subscribers.
 */
package fm.castbox.audio.radio.podcast.data.event

class SearchQueryEvent(val query: String)
