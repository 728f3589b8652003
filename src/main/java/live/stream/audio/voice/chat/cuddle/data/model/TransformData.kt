package live.stream.audio.voice.chat.cuddle.data.model

/** What a page hands over to be done elsewhere (of a TransfromType code): a share's title, text, link and what it shares. */
class TransformData(val type: Int, val title: String, val msg: String, val shortUri: String, val category: String,
                    val item: String, val coverUrl: String)
