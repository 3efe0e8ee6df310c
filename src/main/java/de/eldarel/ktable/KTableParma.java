/*
 * Mutable pair of a display name and an associated value, with a selection flag that can be set.
 */
package de.eldarel.ktable;

/**
 * 下拉或单选编辑器的一个选项: 显示的名称和对应的值.
 */
public class KTableParma {
	private String name;
	private Object value;
	private boolean selection = false;

	public KTableParma(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setSelection(boolean selection) {
		this.selection = selection;
	}
}
