// Stand-in for the VIP open platform SDK's attribute data type (vendor zip only, no registry).
package vipapis.category;

public enum DataType {
	option
}
