// Stand-in for the Mapbox Maps SDK's gesture listener interfaces that the plugin's listeners
// implement.
package gestures

interface GestureEventListener

interface GestureEndListener
