/*
 * Keeps avatar, badge and gift products in maps keyed by Int product id. Callers pass a product
 * class to fetch one product by id or all products of that kind.
 */
package fm.castbox.audio.radio.podcast.data.model.firebase

data class Products(
        var avatarProducts: Map<Int, AvatarProduct>,
        var badgeProduct: Map<Int, BadgeProduct>,
        var giftProduct: Map<Int, GiftProduct>
) {


    @Suppress("UNCHECKED_CAST")
    fun <T> getProduct(valueType: Class<T>, pid: Int?): T? {
        // A null id returns null before any map lookup.
        if (pid == null) return null

        // Matching is on the exact class name, so any class other than the three product types
        // falls to else and yields null.
        return when (valueType.name) {
            AvatarProduct::class.java.name -> avatarProducts[pid]
            BadgeProduct::class.java.name -> badgeProduct[pid]
            GiftProduct::class.java.name -> giftProduct[pid]
            else -> null
        } as? T
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getProducts(valueType: Class<T>): MutableList<T> {
        return when (valueType.name) {
            // ArrayList copies the map values, so changing the returned list leaves the product
            // map unchanged.
            AvatarProduct::class.java.name -> ArrayList(avatarProducts.values)
            BadgeProduct::class.java.name -> ArrayList(badgeProduct.values)
            GiftProduct::class.java.name -> ArrayList(giftProduct.values)
            else -> ArrayList<T>()
        } as MutableList<T>
    }

}
