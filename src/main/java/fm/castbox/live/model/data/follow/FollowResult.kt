/*
 * A class with no properties, so an instance carries no data.
 */
package fm.castbox.live.model.data.follow

class FollowResult
