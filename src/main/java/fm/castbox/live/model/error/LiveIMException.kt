/*
 * Failures of the IM link as exceptions. A library error keeps the library's code, while a wrong
 * token and login or join timeouts each carry UNKNOWN with a fixed message.
 */
package fm.castbox.live.model.error

/** An IM failure, with its code. */
open class LiveIMException(val errorCode: ErrorCode, message: String?) : Exception(message)

class IMLibException(errorCode: ErrorCode, message: String?) : LiveIMException(errorCode, message)

class IMTokenIncorrectException : LiveIMException(ErrorCode.UNKNOWN, "IM token incorrect")

class IMLoginTimeoutException : LiveIMException(ErrorCode.UNKNOWN, "IM login timed out")

class IMJoinTimeoutException : LiveIMException(ErrorCode.UNKNOWN, "IM join timed out")
