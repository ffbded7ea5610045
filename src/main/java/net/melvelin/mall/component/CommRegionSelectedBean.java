/*
 * Serializable state of a region selection: one slot each for province, city and district, plus
 * showing and selected lists, a type and checked and multiple flags. selectedRegion files a region
 * into one slot according to its region type, compared against the CommRegionBean level constants.
 * The slot getters create an empty CommRegionBean on first access, so they never return null.
 */
package net.melvelin.mall.component;

import java.io.Serializable;
import java.util.List;

public class CommRegionSelectedBean implements Serializable {
	private static final long serialVersionUID = -5383415852035701574L;
	private boolean checked;
	private boolean multiple;
	private String type;
	private CommRegionBean province;
	private CommRegionBean city;
	private CommRegionBean dis;
	private List<CommRegionBean> showingArray;
	private List<CommRegionBean> selectedArray;
	
	public void selectedRegion(CommRegionBean region) {
		// The types are checked in order province, city, district. A region whose type matches
		// none leaves every slot unchanged. Filling one slot never clears the others, and the
		// region must be non-null.
		if(CommRegionBean.LEVEL_PROVINCE.equals(region.getRegionType())) {
			setProvince(region);
		} else 
		if(CommRegionBean.LEVEL_CITY.equals(region.getRegionType())) {
			setCity(region);
		} else 
		if(CommRegionBean.LEVEL_DIS.equals(region.getRegionType())) {
			setDis(region);
		} 
	}
	
	public List<CommRegionBean> getShowingArray() {
		return showingArray;
	}

	public void setShowingArray(List<CommRegionBean> showingArray) {
		this.showingArray = showingArray;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public CommRegionBean getProvince() {
		// Lazy creation also applies after setProvince(null). The next get stores and returns a
		// fresh empty bean, so callers cannot detect an unset slot by a null check.
		if(province == null) {
			province = new CommRegionBean();
		}
		return province;
	}

	public void setProvince(CommRegionBean province) {
		this.province = province;
	}

	public CommRegionBean getCity() {
		if(city == null) {
			city = new CommRegionBean();
		}
		return city;
	}

	public void setCity(CommRegionBean city) {
		this.city = city;
	}

	public CommRegionBean getDis() {
		if(dis == null) {
			dis = new CommRegionBean();
		}
		return dis;
	}

	public void setDis(CommRegionBean dis) {
		this.dis = dis;
	}

	public boolean isMultiple() {
		return multiple;
	}

	public void setMultiple(boolean multiple) {
		this.multiple = multiple;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public List<CommRegionBean> getSelectedArray() {
		return selectedArray;
	}

	public void setSelectedArray(List<CommRegionBean> selectedArray) {
		this.selectedArray = selectedArray;
	}
	
}
