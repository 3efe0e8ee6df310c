/*
 * Subclass of KTableCModel whose constructor runs the inherited initialize() once the table and
 * grid counts are stored.
 */
package de.eldarel.ktable.model;

import de.eldarel.ktable.KTable;

public class CommonKtableCModel extends KTableCModel {

	public CommonKtableCModel(KTable ktable, int headRow, int headCol, int contentRow, int contentCol) {
		super(ktable, headRow, headCol, contentRow, contentCol);
		
		initialize();
	}

}
