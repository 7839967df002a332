/*
 * Maps numeric code strings to display names. getProductName looks up a product code, while
 * getModuleName looks up a module code within its product, so the same module code can give
 * different names under different products. Unknown codes give an empty string, and the table
 * models append the raw code to it.
 */
package dyna.framework.license.tools;

public class LSName {
	/**
	 * Private, so no instances can be made outside the class; all members are static.
	 */
	private LSName() {
	}

	public static String getProductName(String productCode) {
		// A null code falls through to the empty string instead of throwing.
		if (productCode != null) {
			if (productCode.equals("1000"))
				return "DynaPDM";
			if (productCode.equals("2000"))
				return "DynaView";
			if (productCode.equals("1100"))
				return "DynaBOX";
		}
		return "";
	}

	public static String getModuleName(String productCode, String moduleCode) {
		// There is no null check here: a null productCode throws NullPointerException, and so does
		// a null moduleCode once a product branch matches.
		if (productCode.equals("1000")) {
			if (moduleCode.equals("1000"))
				return "BASE";
			if (moduleCode.equals("1001"))
				return "AutoCAD";
			if (moduleCode.equals("1002"))
				return "MDT";
			if (moduleCode.equals("1101"))
				return "SolidWorks";
			if (moduleCode.equals("1102"))
				return "SolidEdge";
			if (moduleCode.equals("1103"))
				return "CADRA";
			if (moduleCode.equals("1201"))
				return "CATIA V4";
			if (moduleCode.equals("1202"))
				return "CATIA V5";
			if (moduleCode.equals("1203"))
				return "Pro/Engineer";
			if (moduleCode.equals("1204"))
				return "UniGraphics";
			if (moduleCode.equals("1205"))
				return "I-DEAS";
		} else if (productCode.equals("2000")) {
			if (moduleCode.equals("1000"))
				return "BASE";
			if (moduleCode.equals("1001"))
				return "CAA4";
			if (moduleCode.equals("1002"))
				return "CAS4";
			if (moduleCode.equals("1003"))
				return "CAR4";
			if (moduleCode.equals("1004"))
				return "ACAD";
			if (moduleCode.equals("1005"))
				return "IGES";
			if (moduleCode.equals("1006"))
				return "MOCK";
			if (moduleCode.equals("1007"))
				return "STL";
		} else if (productCode.equals("1100")) {
			// The third product's table repeats the first product's module codes and names.
			if (moduleCode.equals("1000"))
				return "BASE";
			if (moduleCode.equals("1001"))
				return "AutoCAD";
			if (moduleCode.equals("1002"))
				return "MDT";
			if (moduleCode.equals("1101"))
				return "SolidWorks";
			if (moduleCode.equals("1102"))
				return "SolidEdge";
			if (moduleCode.equals("1103"))
				return "CADRA";
			if (moduleCode.equals("1201"))
				return "CATIA V4";
			if (moduleCode.equals("1202"))
				return "CATIA V5";
			if (moduleCode.equals("1203"))
				return "Pro/Engineer";
			if (moduleCode.equals("1204"))
				return "UniGraphics";
			if (moduleCode.equals("1205"))
				return "I-DEAS";
		}
		// Reached for an unknown product, or for a known product whose module code is not listed
		// under it, for example product "2000" with module "1101".
		return "";
	}

}
