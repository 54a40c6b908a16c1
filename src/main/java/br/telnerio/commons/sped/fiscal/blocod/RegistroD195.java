package br.telnerio.commons.sped.fiscal.blocod;

import br.telnerio.commons.sped.fiscal.RegistroAjusteLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroObservacaoLancamentoFiscal;
import br.telnerio.commons.sped.fiscal.RegistroSpedFiscalAnotacao;

import java.util.HashMap;

@RegistroSpedFiscalAnotacao(registro = "D195", descricao = "")
public class RegistroD195 extends RegistroObservacaoLancamentoFiscal {

	public static final long serialVersionUID = 2528471299363549958L;
}
