/*
 * Prepares a Teste record before the shared validation in AbstractRegraNegocio runs. For every
 * operation code except 2, it fills teste1 to teste12 with UnicoCrypt.cript outputs computed from
 * the record's readable fields, then hands the object to the base validarObjeto. A pooled instance
 * is reached through getInstance.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.UnicoCrypt;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.dao.TesteCommonDAO;
import br.telnerio.commons.domain.pojo.Teste;

public class TesteCommonRN extends AbstractRegraNegocio<Teste, TesteCommonDAO> {

	public TesteCommonRN() {
		super(new TesteCommonDAO());
	}
	public TesteCommonRN(TesteCommonDAO objetoDAO) {
		super(objetoDAO);
	}

	@Override
	public void validarObjeto(int operacao, Teste objeto, Sessao sessao) throws UnicoMensagemUsuarioException {
		// Operation code 2 skips the whole block, so the teste fields keep whatever values the
		// object already carried.
		if (operacao != 2) {
            objeto.setTeste1(UnicoCrypt.cript(objeto.getLicenciadoPara()));
            objeto.setTeste2(UnicoCrypt.cript(objeto.getCnpj()));
            objeto.setTeste3(UnicoCrypt.cript(objeto.getChaveInstalacao()));
            objeto.setTeste4(UnicoCrypt.cript(objeto.getChaveAtivacao()));
            // Dates are formatted as dd/MM/yyyy before cript, so only the day reaches teste5,
            // teste10 and teste11, and the time of day is dropped.
            objeto.setTeste5(UnicoCrypt.cript(Util.formataDataHora(objeto.getDataAtivacao(), "dd/MM/yyyy")));
            
            objeto.setTeste6(UnicoCrypt.cript(objeto.getVersaoInstalada()));
            objeto.setTeste7(UnicoCrypt.cript(objeto.getBuildInstalada()));
            objeto.setTeste8(UnicoCrypt.cript(objeto.getVersaoAtual()));
            objeto.setTeste9(UnicoCrypt.cript(objeto.getBuildAtual()));
            objeto.setTeste10(UnicoCrypt.cript(Util.formataDataHora(objeto.getDataAtualizacaoVersao(), "dd/MM/yyyy")));
            if (objeto.getDataValidade() != null) {
                objeto.setTeste11(UnicoCrypt.cript(Util.formataDataHora(objeto.getDataValidade(), "dd/MM/yyyy")));
            } else {
                if (!objeto.isPlus()) {
                    objeto.setTeste11(null);
                }
            }
            objeto.setTeste12(UnicoCrypt.cript(objeto.getPermiteValidarCNPJ()));
        }
        // This call comes after the fields are filled, so the base validation sees the computed
        // values.
        super.validarObjeto(operacao, objeto, sessao);
	}

	//Retorna a instancia desta Regra Negocio contida no Pool
    public static TesteCommonRN getInstance() {
        return PoolRegraNegocio.getInstance().getRegraNegocio(TesteCommonRN.class);
    }
	
	
}
