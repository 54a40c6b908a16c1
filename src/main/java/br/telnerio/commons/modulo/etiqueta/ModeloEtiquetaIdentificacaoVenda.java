/*
 * Builds the data rows for sale identification labels, one row for each product line of each
 * label's invoice. The constructor registers the default label fields; two date fields are added
 * only when the print-date micro-feature is active. getFonteDados fills a base map for each label
 * with the branch, invoice, customer and carrier data, starting from a copy of the free-text field
 * values. It then merges the invoice items through motaObj into entries keyed by product, index,
 * unit and variation, and emits one copy of the base map for each entry. Two Boolean entries in
 * parametros decide whether items are split by variation and whether equal items are merged.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.ModeloEtiquetaCampo;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalItem;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;

import java.awt.Image;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.XorStringDecoderB;

/**
 * Classe que define os dados necessários para impressao das Etiquetas de identificacao de venda. 
 */
public class ModeloEtiquetaIdentificacaoVenda extends ModeloEtiquetaModel<EtiquetaIdentificacaoVenda> {

	/**
	 * Key looked up in the parametros map passed to getFonteDados; when present, its value is cast
	 * to Boolean and, if true, items with variations produce one entry per variation.
	 */
	public static final String	IMPRIMIR_POR_VARIACAO	= "";	
	/**
	 * Key looked up in parametros; when present and true, every invoice item gets its own grouping
	 * key, so equal products are not merged into one row.
	 */
	public static final String	NAO_AGRUPAR	= "";
	
	/**
	 * Registers the layout's default fields in a fixed order through addCampoPadrao. Some fields
	 * use the two-argument ModeloEtiquetaCampo form and the rest pass a third text value and an
	 * Integer.
	 */
	public ModeloEtiquetaIdentificacaoVenda() {
		super(LayoutEtiqueta.IDENTIFICACAO_VENDA);

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", (Integer) 5));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", (Integer) 3));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", (Integer) 3));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", (Integer) 3));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));

		addCampoPadrao(new ModeloEtiquetaCampo("", XorStringDecoderB.decode("")));

		// campos adicionados se microfuncionalidade DATA_IMPRESSAO_ETIQUETA ativa
		if (ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.DATA_IMPRESSAO_ETIQUETA)) {
			addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", (Integer) 3));
			addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", (Integer) 3));
		}

		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), "", (Integer) 4));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 0));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 2));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode("")));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));
		addCampoPadrao(new ModeloEtiquetaCampo(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), XorStringDecoderB.decode(""), (Integer) 1));

	}

	/**
	 * Throws UnicoException when no label list is set; an empty list gives an empty result. Each
	 * label adds one row per merged product entry, so a label whose invoice has no items adds no
	 * rows at all.
	 */
	@Override
	public List<Map<String, Object>> getFonteDados(final Sessao sessao, final Map<String, Object> parametros) {
		final List<Map<String, Object>> lista = new ArrayList<Map<String, Object>>();
		if (getEtiquetas() == null) {
			throw new UnicoException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
		}

		Cidade cidade = null;
		Estado estado = null;

		// The logo is loaded once and the same Image is put into every row.
		final Image logo = getLogo(sessao);
		// Free-text field values are read once and used as the starting content of every label's
		// map.
		final Map<String, Object> mapCamposTextoLivre = this.getMapCamposTextoLivre();

		// cidade and estado are reused for the branch, customer, delivery and carrier lookups;
		// each use assigns them before reading.
		for (final EtiquetaIdentificacaoVenda o : this.getEtiquetas()) {

			// Copying the free-text map keeps each label's values out of the shared map and out of
			// the other labels' maps.
			final Map<String, Object> m = new HashMap<String, Object>(mapCamposTextoLivre);
			// Se a microfuncionalidades estiver inativa nao adiciona a data de impressao
			if (ModuloManager.getInstance()
					.isMicroFuncionalidadeAtiva(MicroFuncionalidade.DATA_IMPRESSAO_ETIQUETA)) {
				// Both date values are taken when each label is processed, not once for the whole
				// list.
				addDado(m, XorStringDecoderB.decode(""), DataHoraFactory.getData());
				addDado(m, XorStringDecoderB.decode(""), DataHoraFactory.getDataHora());
			}
			addDado(m, XorStringDecoderB.decode(""), logo);
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getRazaoSocialCompleta());
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getInscricaoEstadual());
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getCnpj());
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getTelefone());
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getCep());
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getEndereco());
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getNumero());
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getComplemento());
			addDado(m, XorStringDecoderB.decode(""), o.getFilial().getBairro());

			// The city name is added only when the lookup finds a Cidade; otherwise this step
			// leaves that key unset in the row.
			cidade = getCidade(o.getFilial().getIdCidade());
			if (cidade != null) {
				addDado(m, XorStringDecoderB.decode(""), cidade.getNome());
			}

			// Same rule as the city: the state code is added only when getEstado returns a value.
			estado = getEstado(o.getFilial().getIdEstado());
			if (estado != null) {
				addDado(m, XorStringDecoderB.decode(""), estado.getCodigo());
			}

			addDado(m, XorStringDecoderB.decode(""), o.getNotaFiscal().getNumeroNotaFiscal());
			addDado(m, XorStringDecoderB.decode(""), o.getNotaFiscal().getEmissao());
			addDado(m, XorStringDecoderB.decode(""), o.getNotaFiscal().getEntradaSaida());
			addDado(m, XorStringDecoderB.decode(""), o.getNotaFiscal().getHoraSaida());
			addDado(m, XorStringDecoderB.decode(""), o.getNotaFiscal().getPedido());
			addDado(m, XorStringDecoderB.decode(""), o.getNotaFiscal().getPesoLiquido());
			addDado(m, XorStringDecoderB.decode(""), o.getNotaFiscal().getPesoBruto());
			// The order number comes from a separate lookup on the invoice, not from a field of
			// the invoice itself.
			addDado(m, XorStringDecoderB.decode(""), getPedidoFaturamentoNotaFiscal(o.getNotaFiscal()));

			// Without a customer the whole customer and delivery block is skipped. Inside it, the
			// address, delivery contact and delivery address are read without null checks, so all
			// of them must be set whenever a customer is present.
			if (o.getCliente() != null) {

				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getCodigo());
				// Legal entities (TipoPessoa.JURIDICA) show the company name; every other type
				// shows the personal name.
				addDado(m, XorStringDecoderB.decode(""),
						(o.getCliente().getTipoPessoa() == TipoPessoa.JURIDICA) ? o.getCliente().getRazaoSocial() : o
								.getCliente().getNome());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getInscricaoEstadual());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getCnpjCpf());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getTelefone());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEndereco().getCep());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEndereco().getEndereco());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEndereco().getNumero());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEndereco().getComplemento());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEndereco().getBairro());

				// The customer's main address and the delivery address each get their own city and
				// state lookups, written under separate keys.
				cidade = getCidade(o.getCliente().getEndereco().getIdCidade());
				if (cidade != null) {
					addDado(m, XorStringDecoderB.decode(""), cidade.getNome());
				}

				estado = getEstado(o.getCliente().getEndereco().getIdEstado());
				if (estado != null) {
					addDado(m, XorStringDecoderB.decode(""), estado.getCodigo());
				}

				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getContatoEntrega().getNome());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getContatoEntrega().getTelefone());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getContatoEntrega().getCelular());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getContatoEntrega().getFax());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getContatoEntrega().getEmail());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEnderecoEntrega().getCep());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEnderecoEntrega().getEndereco());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEnderecoEntrega().getNumero());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEnderecoEntrega().getComplemento());
				addDado(m, XorStringDecoderB.decode(""), o.getCliente().getEnderecoEntrega().getBairro());

				cidade = getCidade(o.getCliente().getEnderecoEntrega().getIdCidade());
				if (cidade != null) {
					addDado(m, XorStringDecoderB.decode(""), cidade.getNome());
				}

				estado = getEstado(o.getCliente().getEnderecoEntrega().getIdEstado());
				if (estado != null) {
					addDado(m, XorStringDecoderB.decode(""), estado.getCodigo());
				}
			}

			// The carrier block follows the same pattern as the customer block and is skipped when
			// there is no carrier. Its address is read without a null check.
			if (o.getTransportadora() != null) {

				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getCodigo());
				// As for the customer, a legal-entity carrier shows its company name and any other
				// type shows its name.
				addDado(m, XorStringDecoderB.decode(""),
						(o.getTransportadora().getTipoPessoa() == TipoPessoa.JURIDICA) ? o.getTransportadora()
								.getRazaoSocial() : o.getTransportadora().getNome());
				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getInscricaoEstadual());
				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getCnpjCpf());
				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getTelefone());
				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getEndereco().getCep());
				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getEndereco().getEndereco());
				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getEndereco().getNumero());
				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getEndereco().getComplemento());
				addDado(m, XorStringDecoderB.decode(""), o.getTransportadora().getEndereco().getBairro());

				cidade = getCidade(o.getTransportadora().getEndereco().getIdCidade());
				if (cidade != null) {
					addDado(m, XorStringDecoderB.decode(""), cidade.getNome());
				}

				estado = getEstado(o.getTransportadora().getEndereco().getIdEstado());
				if (estado != null) {
					addDado(m, XorStringDecoderB.decode(""), estado.getCodigo());
				}
			}

			// The map is created again for each label, so items are merged only within one invoice
			// and never across labels.
			Map<String, ObjProdutoEtiqueta> mapIdEtiqueta =  new HashMap<String, ObjProdutoEtiqueta>();

			// indice becomes part of every grouping key. It stays 0 unless the no-grouping flag is
			// true, so by default items with the same product, unit and variation share a key and
			// their quantities are added together.
			int indice = 0;
			// Example for one invoice with two items of the same product X, unit UN, quantities 2
			// and 3, and no variation split: both keys are "X0UN", giving one row with quantity 5.
			// With the no-grouping flag the keys are "X0UN" and "X1UN", giving two rows with 2 and
			// 3.
			for(final NotaFiscalItem nfi : o.getNotaFiscal().getNotaFiscalItens()) {
				// Calcula variações somente se a opção Etiquetar por variação estiver marcada.
				// Método chamado passando como parâmetro a descrição da variação.
				if (!Util.mapNullOrEmpty(nfi.getVariacoes()) && parametros.containsKey(IMPRIMIR_POR_VARIACAO) && (Boolean) parametros.get(IMPRIMIR_POR_VARIACAO)) {
					// Each variation code gives its own entry. The code is resolved to its
					// description through VariacaoRN, and the mapped amount becomes the BigDecimal
					// quantity. All variations of one item share the same indice.
					for (final Integer codigoVariacao: nfi.getVariacoes().keySet()) {
						// The variation description is part of the key, so different variations of
						// one product stay in separate rows, while equal variations from several
						// items are merged.
						motaObj(nfi, VariacaoRN.getInstance().buscarVariacaoPorIdProdutoCodigo(nfi.getIdProduto(), codigoVariacao).getDescricao(), new BigDecimal(nfi.getVariacoes().get(codigoVariacao)), mapIdEtiqueta, nfi.getProduto()+""+indice);
					}
				} else {
					// An empty variation text keeps the key made only of product, index and unit,
					// and the item's own quantity is added.
					motaObj(nfi, "", nfi.getQuantidade(), mapIdEtiqueta, nfi.getProduto()+""+indice);
				}
				
				// Sem agrupamento, cada item gera uma chave propria
				if (parametros.containsKey(NAO_AGRUPAR) && (Boolean) parametros.get(NAO_AGRUPAR)) {
					// indice counts items, not variations; all variations of one item use the
					// value that was current before this increment.
					indice++;
				}
			}
			
			// Itera sobre o map com os produtos e variacoes
			Iterator<Map.Entry<String, ObjProdutoEtiqueta>> it = mapIdEtiqueta.entrySet().iterator();
			while (it.hasNext()){
				Map.Entry<String, ObjProdutoEtiqueta> entry = it.next();
				ObjProdutoEtiqueta oe = entry.getValue();
				// Each entry gets its own copy of the label's base map, so the product values of
				// one row do not overwrite another's.
				final Map<String, Object> map = new HashMap<String, Object>(m);
				addDado(map, XorStringDecoderB.decode(""), oe.codigo);
				addDado(map, XorStringDecoderB.decode(""), oe.referencia);
				addDado(map, XorStringDecoderB.decode(""), oe.nome);
				addDado(map, XorStringDecoderB.decode(""), oe.nomeecf);
				addDado(map, XorStringDecoderB.decode(""), oe.ean);
				addDado(map, XorStringDecoderB.decode(""), oe.unidademedida);
				// The quantity is the sum of every amount added to this entry's key by motaObj.
				addDado(map, XorStringDecoderB.decode(""), oe.quantidade);
				// Empty text when variations were not split.
				addDado(map, XorStringDecoderB.decode(""), oe.variacao);
				lista.add(map);
			}
		}

		// Rows from all labels are in one flat list, in label order; within a label they follow
		// the map's order.
		return lista;
	}
	
	/**
	 * Adds one quantity to the entry for the key made of map (a string prefix of product and
	 * index), the item's unit and the variation text, creating the entry on first use. The product
	 * is looked up through ProdutoRN only when the entry is created, so each key costs one lookup.
	 * add is applied to the existing quantidade, so a new entry starts from the value
	 * ObjProdutoEtiqueta gives it.
	 */
	public void motaObj(final NotaFiscalItem nfi, final String variacao, final BigDecimal qtdeVariacao, 
						final Map<String, ObjProdutoEtiqueta> mapa, final String map) {
		// Example: prefix "X0", unit "UN" and variation "" give the key "X0UN". The same prefix
		// with unit "CX" gives "X0CX", a separate entry, because the unit is part of the key.
		String id = map + nfi.getUnidade() + variacao;
		ObjProdutoEtiqueta obj = mapa.get(id);
		Produto produto = null;
		// On a key seen before, only the quantity changes; the stored product fields and unit stay
		// as set on the first call.
		if (obj == null) {
			//preenche novo Objeto
			obj = new ObjProdutoEtiqueta();
			
			//recupera produto do banco
			produto = ProdutoRN.getInstance().buscarPorId(nfi.getIdProduto());
			// Code, reference, names and EAN come from the stored product record, not from the
			// invoice item.
			obj.codigo = produto.getCodigo();
			obj.referencia = produto.getReferencia();
			obj.nome = produto.getNome();
			obj.nomeecf = produto.getNomeEcf();
			obj.ean = produto.getEan();
			// The unit and variation come from the item and the caller and match the key parts, so
			// every item merged into this entry has the same values.
			obj.unidademedida = nfi.getUnidade();
			obj.variacao = variacao;
			// The entry is stored before the addition below, so the first call's amount counts
			// toward the total like any later one.
			mapa.put(id, obj);
		}
		//soma a quantidade
		obj.quantidade = obj.quantidade.add(qtdeVariacao);

	}
}
