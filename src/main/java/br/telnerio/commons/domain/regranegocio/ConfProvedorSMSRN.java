/*
 * Business rules for SMS provider configurations. The no-argument constructor wires a new DAO,
 * getInstance returns the pooled copy, and getGrid lists three columns. Passwords pass through
 * Base64 helpers, and buscarPorProvedor fetches the configuration of one provider enum through the
 * DAO.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.ConfProvedorSMSDAO;
import br.telnerio.commons.domain.pojo.ConfProvedorSMS;
import br.telnerio.commons.modulo.c3po.sms.enuns.EnumProvedorSMS;

import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

public class ConfProvedorSMSRN extends AbstractRegraNegocio<ConfProvedorSMS, ConfProvedorSMSDAO> {

	public ConfProvedorSMSRN() {
		super(new ConfProvedorSMSDAO());
	}

	public static ConfProvedorSMSRN getInstance() {

		return (ConfProvedorSMSRN) PoolRegraNegocio.getInstance().getRegraNegocio(ConfProvedorSMSRN.class);
		
	}
	
	@Override
	public GridControler<ConfProvedorSMSRN> getGrid(Sessao sessao_atual) {

		List<ColunaSQL> lista_colunas = new ArrayList<>();
		
		// The first column has width 0 and a false flag, unlike the two width-50 columns after it.
		lista_colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		
		lista_colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));

		lista_colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 50, true));
		
		GridControler<ConfProvedorSMSRN> grid = new GridControler<ConfProvedorSMSRN>(sessao_atual, this, lista_colunas);
		
		return grid;

	}
	
	/**
	 * Base64 is a reversible encoding, so decodePassword restores exactly what this method
	 * returns.
	 */
	public static String encodePassword(String password) {
		return Util.encodeBase64(password);
	}
	
	public static String decodePassword(String password_encoded) {
		return Util.decodeBase64(password_encoded);
	}
	
	public ConfProvedorSMS buscarPorProvedor(EnumProvedorSMS provedor) {
		
		return getDao().buscarPorProvedor(provedor);
		
	}
	
}
