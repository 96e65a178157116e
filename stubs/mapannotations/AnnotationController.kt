// Stand-in for the Mapbox Maps SDK's annotation manager: records the data-driven properties
// enabled.
package mapannotations

open class AnnotationController {
    val dataDrivenProperties = LinkedHashSet<String>()

    fun enableDataDrivenProperty(property: String) {
        dataDrivenProperties.add(property)
    }
}
