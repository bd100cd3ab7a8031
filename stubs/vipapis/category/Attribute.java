// Stand-in for the VIP open platform SDK's category attribute (vendor zip only, no registry).
package vipapis.category;

/**
 * Holds five fields behind plain getters and setters, unvalidated; the boxed ones start null.
 */
public class Attribute {

	private AttributeType attribute_type;
	private DataType data_type;
	private Long flags;
	private Integer parent_attribute_id;
	private Integer sort;

	public AttributeType getAttribute_type() {
		return attribute_type;
	}

	public void setAttribute_type(AttributeType attribute_type) {
		this.attribute_type = attribute_type;
	}

	public DataType getData_type() {
		return data_type;
	}

	public void setData_type(DataType data_type) {
		this.data_type = data_type;
	}

	public Long getFlags() {
		return flags;
	}

	public void setFlags(Long flags) {
		this.flags = flags;
	}

	public Integer getParent_attribute_id() {
		return parent_attribute_id;
	}

	public void setParent_attribute_id(Integer parent_attribute_id) {
		this.parent_attribute_id = parent_attribute_id;
	}

	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}
}
