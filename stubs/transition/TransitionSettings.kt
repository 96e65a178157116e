// Stand-in for the Mapbox Maps SDK's viewport TransitionSettings.
package transition

class TransitionSettings
