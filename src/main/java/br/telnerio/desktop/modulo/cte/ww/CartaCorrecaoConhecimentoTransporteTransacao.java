/*
 * Backs a window for editing a correction letter that belongs to one transport document, given to
 * the constructor together with a matching view and the letter business-rules singleton.
 * setIdBinding fills the form. An existing id loads that letter's seal, component and toll lists.
 * A new letter is copied from the document's latest earlier letter if there is one; otherwise the
 * state combos are prefilled from the document and its authorized XML. getObjeto later reads the
 * form back and attaches the document id and the three table lists, so the tables set during
 * binding are what gets saved.
 */
package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.CTeXMLNormal;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.Tomador4CTe;
import br.telnerio.commons.core.documentosfiscais.sefaz.cte.pojo.simplificado.CTeXMLSimplificado;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.AbstractPojo;
import br.telnerio.commons.domain.pojo.conhecimento.CartaCorrecaoConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.modulo.cadastros.regranegocio.EstadoRN;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoComponenteRN;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoLacreRN;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoPedagioRN;
import br.telnerio.commons.modulo.cte.regranegocio.CartaCorrecaoConhecimentoTransporteRN;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.desktop.sistema.JanelaTransacao;

import java.util.List;

public class CartaCorrecaoConhecimentoTransporteTransacao
extends JanelaTransacao<CartaCorrecaoConhecimentoTransporteView> {

	/**
	 * The document whose letters are edited; its id is stamped on every letter built by getObjeto
	 * and used to find the latest earlier letter.
	 */
	private final ConhecimentoTransporte conhecimentoTransporte;

	public CartaCorrecaoConhecimentoTransporteTransacao(String nomeTransacao, String descricaoTransacao, ConhecimentoTransporte conhecimento) {

		super(nomeTransacao, descricaoTransacao);
		this.setFormPanel( new CartaCorrecaoConhecimentoTransporteView(conhecimento) );
		this.setRegraNegocio( CartaCorrecaoConhecimentoTransporteRN.getInstance() );
		this.conhecimentoTransporte = conhecimento;

	}


	@Override
	protected AbstractPojo getObjeto()  throws UnicoMensagemUsuarioException {
		CartaCorrecaoConhecimentoTransporte obj =
			(CartaCorrecaoConhecimentoTransporte) super.getObjeto();
		// The superclass may return null, in which case nothing is attached and null is returned.
		if (obj != null) {
			obj.setIdConhecimentoTransporte( this.conhecimentoTransporte.getId() );
			// Each list comes from the table's current data source, replacing whatever the letter
			// object held from the form.
			obj.setLacres(  this.getFormPanel().getTableLacres().getFonteDados() );
			obj.setComponentes(  this.getFormPanel().getTableComponentes().getFonteDados() );
			obj.setPedagios(  this.getFormPanel().getTablePedagios().getFonteDados() );
		}

		return obj;
	}




	@Override
	public void setIdBinding(Object id) throws UnicoMensagemUsuarioException {
		boolean duplicou = false;
		List listaLacres = null, listaComponentes = null, listaPedagios = null;

		// A null or zero id marks a new letter; the cast assumes the binding id is a Long.
		if (Util.longNullOuZero( (Long)id ) ) {

			CartaCorrecaoConhecimentoTransporte ultimaCartaCorrecaoPorIdConhecimento =
				CartaCorrecaoConhecimentoTransporteRN.getInstance()
					.getUltimaCartaCorrecaoPorIdConhecimento(
							this.conhecimentoTransporte.getId()
							);

			if (ultimaCartaCorrecaoPorIdConhecimento != null) {
				CartaCorrecaoConhecimentoTransporte novaCarta =
					(CartaCorrecaoConhecimentoTransporte)
					ultimaCartaCorrecaoPorIdConhecimento.clonar();
				
				// Clearing the id and resetting the date and time keeps the copy from carrying the
				// earlier letter's identity and timestamp.
				novaCarta.setId(null);
				novaCarta.setDataHora( DataHoraFactory.getDataHora() );

				// Setting this flag skips super.setIdBinding below, so the values just placed by
				// populaView are not rebound.
				duplicou = true;
				((CartaCorrecaoConhecimentoTransporteView) getFormPanel()).populaView(novaCarta);

				// The child lists are duplicated from the earlier letter, not from the clone, and
				// reach the tables only in the final block.
				listaLacres = CartaCorrecaoConhecimentoLacreRN.getInstance()
							.duplicarListaPorCartaCorrecao( ultimaCartaCorrecaoPorIdConhecimento );
				listaComponentes = CartaCorrecaoConhecimentoComponenteRN.getInstance()
							.duplicarListaPorCartaCorrecao( ultimaCartaCorrecaoPorIdConhecimento );
				listaPedagios = CartaCorrecaoConhecimentoPedagioRN.getInstance()
							.duplicarListaPorCartaCorrecao( ultimaCartaCorrecaoPorIdConhecimento );
			}
		}

		// Reached for an existing id, or for a new letter when the document has no earlier letter.
		if (!duplicou) {
			super.setIdBinding(id);
			if (Util.longNullOuZero((Long)id)) {

				this.getFormPanel().getComboEstadoDestino().setValor(
						this.conhecimentoTransporte.getIdEstadoDestino() );
				this.getFormPanel().getComboEstadoOrigem().setValor(
						this.conhecimentoTransporte.getIdEstadoOrigem() );
				this.getFormPanel().getComboEstadoEntrega().setValor(
						this.conhecimentoTransporte.getIdEstadoEnderecoEntrega() );

				// Party states are read as UF codes from the authorized XML and mapped to state
				// ids through EstadoRN.
				CTeXML xml = ConhecimentoTransporteRN.getInstance()
					.getXmlCTeAutorizado(this.conhecimentoTransporte).getCteXML();

				// A normal document has a sender and receiver; the expeditor, recebedor and
				// tomador 4 parties may be absent, so each is guarded. Any other XML is treated as
				// simplified, where only the tomador is filled.
				if (xml instanceof CTeXMLNormal) {
					this.getFormPanel().getComboEstadoDestinatario().setValor(
						EstadoRN.getInstance().buscarPorCodigo(
							xml.getDestinatarioCTe().getEndereco().getUf()
						).getId()
					);
					this.getFormPanel().getComboEstadoRemetente().setValor(
						EstadoRN.getInstance().buscarPorCodigo(
							xml.getRemetenteCTe().getEndereco().getUf()
						).getId()
					);

					if (xml.getExpedidorCTe() != null) {
						this.getFormPanel().getComboEstadoExpedidor().setValor(
							EstadoRN.getInstance().buscarPorCodigo(
								xml.getExpedidorCTe().getEndereco().getUf()
							).getId()
						);
					}
					if (xml.getRecebedorCTe() != null) {
						this.getFormPanel().getComboEstadoRecebedor().setValor(
								EstadoRN.getInstance().buscarPorCodigo(
									xml.getRecebedorCTe().getEndereco().getUf()
								).getId()
							);
					}
					Tomador4CTe tomador4 =
						((CTeXMLNormal)xml).getInformacaoCTe().getIdentificacao().getTomador4();
					if (tomador4 != null) {
						this.getFormPanel().getComboEstadoTomador().setValor(
							EstadoRN.getInstance().buscarPorCodigo(
								( (Tomador4CTe) tomador4 ).getEndereco().getUf()
							).getId()
						);
					}
				}
				else {

					this.getFormPanel().getComboEstadoTomador().setValor(
						EstadoRN.getInstance().buscarPorCodigo(
							((CTeXMLSimplificado) xml).getInformacaoCTeSimplificado()
								.getTomadorCTeSimplificado().getEndereco().getUf()
						).getId()
					);
				}
			}
			else {
				// For an existing letter the state combos are left as the superclass binding set
				// them, and only the three lists are loaded by its id.
				listaLacres = CartaCorrecaoConhecimentoLacreRN.getInstance()
					.buscaListaPorCartaCorrecao( (Long) id );
				listaComponentes = CartaCorrecaoConhecimentoComponenteRN.getInstance()
					.buscaListaPorCartaCorrecao( (Long) id );
				listaPedagios = CartaCorrecaoConhecimentoPedagioRN.getInstance()
					.buscaListaPorCartaCorrecao( (Long) id );
			}

		}

		// The state combos are disabled on every path, whether the letter was loaded, copied or
		// prefilled.
		this.getFormPanel().getComboEstadoDestinatario().setEnabled(false);
		this.getFormPanel().getComboEstadoDestino().setEnabled(false);
		this.getFormPanel().getComboEstadoEntrega().setEnabled(false);
		this.getFormPanel().getComboEstadoOrigem().setEnabled(false);
		this.getFormPanel().getComboEstadoRecebedor().setEnabled(false);
		this.getFormPanel().getComboEstadoExpedidor().setEnabled(false);
		this.getFormPanel().getComboEstadoRemetente().setEnabled(false);
		this.getFormPanel().getComboEstadoTomador().setEnabled(false);

		// For a new letter with no earlier letter to copy, all three lists are still null here, so
		// each table receives null.
		this.getFormPanel().getTableLacres().setFonteDados( listaLacres );
		this.getFormPanel().getTableComponentes().setFonteDados( listaComponentes );
		this.getFormPanel().getTablePedagios().setFonteDados( listaPedagios );

	}

}
