// Stands in for media3's VideoRendererEventListener.EventDispatcher: holds the listener events go
// to.
package video

class VideoEventDispatcher(val listener: Any?)
