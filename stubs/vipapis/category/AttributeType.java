// Stand-in for the VIP open platform SDK's attribute type (vendor zip only, no registry).
package vipapis.category;

public enum AttributeType {
}
