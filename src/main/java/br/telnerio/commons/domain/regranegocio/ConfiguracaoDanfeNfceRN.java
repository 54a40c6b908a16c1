/*
 * Business rules for DANFE NFC-e configurations: a listing grid with one zero-width column
 * followed by four columns of width 100, and a combo box filled from the DAO's combo select.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.domain.dao.ConfiguracaoDanfeNfceDAO;
import br.telnerio.commons.domain.pojo.ConfiguracaoDanfeNfce;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Controlador da ConfiguracaoDanfeNfce.
 */
public class ConfiguracaoDanfeNfceRN extends AbstractRegraNegocio<ConfiguracaoDanfeNfce, ConfiguracaoDanfeNfceDAO> {
	// Singleton
    private static final ConfiguracaoDanfeNfceRN instance = new ConfiguracaoDanfeNfceRN();

    public static ConfiguracaoDanfeNfceRN getInstance() {
        return instance;
    }

    public ConfiguracaoDanfeNfceRN() {
        super(new ConfiguracaoDanfeNfceDAO());
    }
    
    @Override	
    public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> lista = new ArrayList<>();
		// The first column has an empty name, width 0 and false as its last flag, while the four
		// columns after it use width 100 and true.
		lista.add(new ColunaSQL("", XorStringDecoderB.decryptWithFixedKey(""), 0, false));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		lista.add(new ColunaSQL(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""), 100, true));
		GridControler grid = new GridControler(sessao, this, lista);
		return grid;
	}
    
    @Override
    public UnicoComboboxControler getCombo(Sessao sessao) {
    	// Backs the combo with the DAO's select statement instead of the grid's columns.
    	return new UnicoComboboxControler(this.getDao().getSelectCombo());
    }

}
