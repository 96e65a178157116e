/*
 * Lists the two camera facings, back and front.
 */
package app.camera

enum class CameraPosition { BACK, FRONT }
