/*
 * Lists order search categories, each paired with a fixed lookup key string.
 */
package app.repair.parts

enum class SearchCategory(val lookupKey: String) {
    SALES_ORDER("sales_order"),
    MINCRON_ITEM_NUMBER("mincron_item_numbers"),
    PO_NUMBER("po_numbers"),
    JOB_NAME("job_names"),
    SERIAL_NUMBER("serial_number")
}
