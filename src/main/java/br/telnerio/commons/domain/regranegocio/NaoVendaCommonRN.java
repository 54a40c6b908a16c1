/*
 * Stores no-sale justifications received as key/value maps and provides the grid used to list
 * them. criaNaoVendaPorMap resolves the seller and the client through EntidadeCommonRN. It copies
 * the remaining values as trimmed text or as dates, then saves the record with the inherited
 * incluir.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.domain.dao.NaoVendaCommonDAO;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.NaoVenda;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.HashMap;

import unnamed.XorStringDecoderB;
import br.telnerio.commons.core.GridControler;
import br.telnerio.commons.core.sql.usql.ColunaSQL;
import java.util.ArrayList;
import java.util.List;

public class NaoVendaCommonRN extends AbstractRegraNegocio<NaoVenda, NaoVendaCommonDAO> {

	public NaoVendaCommonRN() {
		super(new NaoVendaCommonDAO());
	}

	public NaoVendaCommonRN(NaoVendaCommonDAO dao) {
		super(dao);
	}

	public static NaoVendaCommonRN getInstance() {
		return PoolRegraNegocio.getInstance().getRegraNegocio(NaoVendaCommonRN.class);
	}

	/** Grava a justificativa de não venda que o vendedor registrou no coletor (Apogeus) ao visitar o cliente. */
	public void criaNaoVendaPorMap(Sessao sessao, HashMap<String, Object> map) throws UnicoMensagemUsuarioException {
		Object codigoVendedor = map.get(XorStringDecoderB.decode(""));
		// A missing or unknown seller code leaves the seller id null; the record is still saved.
		Entidade vendedor = codigoVendedor != null ? EntidadeCommonRN.getInstance().buscarVendedorPorCodigoApogeus(codigoVendedor.toString().trim()) : null;
		Long idCliente = (Long) map.get(XorStringDecoderB.decode(""));
		// A client id already in the map wins, and it must be a Long because of the cast. The
		// client is looked up by code only when no id is present, and an unknown code leaves the
		// client null.
		if (idCliente == null && map.get(XorStringDecoderB.decode("")) != null) {
			Entidade cliente = EntidadeCommonRN.getInstance().buscarPorCodigo(map.get(XorStringDecoderB.decode("")).toString().trim());
			idCliente = cliente != null ? cliente.getId() : null;
		}
		NaoVenda naoVenda = new NaoVenda();
		naoVenda.setIdVendedor(vendedor != null ? vendedor.getId() : null);
		naoVenda.setIdCliente(idCliente);
		naoVenda.setCodigoMotivo(texto(map.get(XorStringDecoderB.decode(""))));
		naoVenda.setData((LocalDate) map.get(XorStringDecoderB.decode("")));
		naoVenda.setDataHora((LocalDateTime) map.get(XorStringDecoderB.decode("")));
		naoVenda.setMotivo(texto(map.get(XorStringDecoderB.decode(""))));
		naoVenda.setAcoesReconquista(texto(map.get(XorStringDecoderB.decode(""))));
		incluir(naoVenda, sessao);
	}

	/**
	 * Shared null-safe conversion for the text fields: any value becomes trimmed text, and null
	 * stays null.
	 */
	private String texto(Object valor) {
		return valor == null ? null : valor.toString().trim();
	}

	/** Grade da janela de trabalho e das tabelas da tela (UnicoTablePanel.setRegraNegocio/createTable a pedem). */
	@Override
	public GridControler getGrid(Sessao sessao) {
		List<ColunaSQL> colunas = new ArrayList<>();
		// The first column has no header text, width 0 and the false flag; the next two are 50 and
		// 200 wide with the flag true.
		colunas.add(new ColunaSQL("", XorStringDecoderB.decode(""), 0, false));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 50, true));
		colunas.add(new ColunaSQL(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), 200, true));
		return new GridControler<>(sessao, this, colunas);
	}
}
