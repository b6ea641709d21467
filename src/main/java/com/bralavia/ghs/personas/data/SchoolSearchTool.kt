package com.bralavia.ghs.personas.data

/**
 * Suggestion search over a list: keeps the items whose text field (named by fieldName, read by
 * reflection) contains the key, ignoring case, in list order. Throws when the items have no such
 * field; callers treat that as no suggestions.
 */
class SchoolSearchTool<T>(private val list: List<T>?, private val fieldName: String) {

    @Throws(Exception::class)
    fun searchTasks(key: String): List<T> {
        val result = ArrayList<T>()
        if (list == null || key.isEmpty()) {
            return result
        }
        for (item in list) {
            if (item == null) continue
            val field = item.javaClass.getField(fieldName)
            val value = field.get(item)?.toString() ?: continue
            if (value.contains(key, ignoreCase = true)) {
                result.add(item)
            }
        }
        return result
    }
}
