package fm.castbox.live.ui.room.plugins

/** A view that floats over the room's page. */
interface IPlugins
