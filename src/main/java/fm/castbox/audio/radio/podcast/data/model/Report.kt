/*
 * Declares Report, a class with no fields, members or constructor parameters.
 */
package fm.castbox.audio.radio.podcast.data.model

class Report
