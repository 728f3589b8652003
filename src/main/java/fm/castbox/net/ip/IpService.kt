package fm.castbox.net.ip

import java.util.concurrent.ConcurrentHashMap

/**
 * The address each API host answered its ping from, and the hosts whose ping has ended.
 */
object IpService {
    private val resolved = ConcurrentHashMap<String, String>()
    private val done = ConcurrentHashMap.newKeySet<String>()

    @JvmStatic
    fun isResolved(host: String): Boolean = done.contains(host)

    @JvmStatic
    fun getResolved(host: String): String? = resolved[host]

    @JvmStatic
    fun resolve(host: String, ip: String?) {
        ip?.let { resolved[host] = it }
        done.add(host)
    }
}
