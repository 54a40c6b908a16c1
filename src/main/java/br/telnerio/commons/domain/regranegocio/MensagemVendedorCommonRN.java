package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.domain.dao.MensagemVendedorCommonDAO;
import br.telnerio.commons.domain.pojo.MensagemVendedor;

import java.time.LocalDate;
import java.util.List;

public class MensagemVendedorCommonRN extends AbstractRegraNegocio<MensagemVendedor, MensagemVendedorCommonDAO> {

	public MensagemVendedorCommonRN() {
		super(new MensagemVendedorCommonDAO());
	}

	public MensagemVendedorCommonRN(MensagemVendedorCommonDAO dao) {
		super(dao);
	}

	public static MensagemVendedorCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(MensagemVendedorCommonRN.class);
	}

	public List<MensagemVendedor> buscaMensagensEmpresaParaVendedor(LocalDate dataInicio, LocalDate dataFim) {
		return getDao().buscaMensagensEmpresaParaVendedor(dataInicio, dataFim);
	}
}
