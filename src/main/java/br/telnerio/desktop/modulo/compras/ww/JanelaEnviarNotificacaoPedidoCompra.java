/*
 * Builds the e-mail notification for one purchase order on top of the shared print-model
 * notification window. The constructor looks up the supplier entity by the order's supplier id and
 * loads its principal e-mail when the entity is found. It then preselects the generic text
 * configured for purchase-order e-mails, renders that text into the body, and sets the subject to
 * a fixed prefix followed by the order code. When the notification list is requested, the chosen
 * print model is rendered for the order and one entry is taken from the resulting bundle. That
 * content is attached twice, in a new bundle and as a byte-array data source.
 */
package br.telnerio.desktop.modulo.compras.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.Notificacao;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.compras.PedidoCompra;
import br.telnerio.commons.domain.pojo.enuns.TipoEmailEntidade;
import br.telnerio.commons.domain.pojo.enuns.TipoPessoa;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.regranegocio.TextoGenericoCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.compras.impressao.ImpressaoPedidoCompra;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoAutoCompletionComboBox;
import br.telnerio.desktop.util.JanelaEnviarNotificacaoModeloImpressao;

import java.util.Arrays;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

public class JanelaEnviarNotificacaoPedidoCompra extends JanelaEnviarNotificacaoModeloImpressao{
	
	/**
	 * Order being notified. It is read by the text substitution and by the attachment building,
	 * and it is assigned before the constructor calls atualizarInformacoesTextoGenerico, which
	 * dereferences it.
	 */
	private PedidoCompra pedidoCompra;
	/**
	 * Supplier looked up from the order. It may be null; then no e-mail is preloaded and the
	 * supplier-name variable stays unreplaced in the body text.
	 */
	private Entidade entidade;
	
	private UnicoAutoCompletionComboBox comboTextoGenerico;

	public JanelaEnviarNotificacaoPedidoCompra(final PedidoCompra pedido, final TipoNotificacao tipoNotificacao) {
		super(tipoNotificacao);
		this.pedidoCompra = pedido;
		
		this.entidade = EntidadeRN.getInstance().buscarPorId(pedido.getIdFornecedor());
		if(this.entidade != null) {
			carregaDadosEntidade(this.entidade, TipoEmailEntidade.PRINCIPAL);
		}
		
		// The selection must come before the text update below, because
		// atualizarInformacoesTextoGenerico reads the combo's current id.
		getComboTextoGenerico().setValor(TextoGenericoCommonRN.getInstance().buscarTextoGenericoPorLocalUso(LocalUsoTextoGenerico.EMAIL_PEDIDO_COMPRA));
		atualizarInformacoesTextoGenerico();
		
		final String assunto = XorStringDecoderA.decode("") + pedido.getCodigo();

		getEditAssunto().setValor(assunto);
	}
	
	@Override
	public List<Notificacao> getListaNotificacao() throws UnicoMensagemUsuarioException{
		
		// Starts from the recipient, subject and body data that the base window collects.
		final Notificacao notificacao = getDadosPrincipaisNotificacao();
		
		final ModeloImpressaoCabecalho modeloImpressaoCabecalho = (ModeloImpressaoCabecalho) getComboModelo().getValor();
		
		// Renders the selected model for this order by its id. The bundle of the print result may
		// be null, which the check below handles.
		final Malote malote = new ImpressaoPedidoCompra(Contexto.getInstance().getSessao()).imprimir(modeloImpressaoCabecalho, this.pedidoCompra.getId()).getMalote();
		
		// The empty default means the attachment is still created, with zero bytes, when the
		// bundle is null or lacks the expected entry.
		byte[] conteudo = new byte[0];
		
		if(malote != null && malote.contem(XorStringDecoderA.decode(""))) {
			conteudo = malote.extrai(XorStringDecoderA.decode(""));
		}
		
		final Malote maloteAnexos = new Malote();
		
		// The attachment name is the order code placed between a fixed prefix and a fixed suffix,
		// so order code 15 gives prefix + "15" + suffix.
		maloteAnexos.inclui(XorStringDecoderA.decode("") + this.pedidoCompra.getCodigo() + XorStringDecoderA.decode(""), conteudo);
		
		notificacao.setMalote(maloteAnexos);
		
		// The same bytes and name are also wrapped as a data source, together with a third fixed
		// string argument, so the mail layer receives the file in both forms.
		final DataSource dataSource = new UnicoByteArrayDataSource(conteudo, XorStringDecoderA.decode("") + this.pedidoCompra.getCodigo() + XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
		
		notificacao.setDataSources(new DataSource[] { dataSource });

		// Always returns a single-element list: one notification per order.
		return Arrays.asList(notificacao);
	}
	
	@Override
	public void atualizarInformacoesTextoGenerico() {
		final Long textoGenericoId = getComboTextoGenerico().getValorLong();
		
		// Nothing changes when no text is selected (null or zero id) or the id no longer resolves,
		// so the body keeps what it held.
		if(!Util.longNullOuZero(textoGenericoId)) {
			final TextoGenerico textoGenerico = TextoGenericoRN.getInstance().buscarPorId(textoGenericoId);
			if(textoGenerico != null) {
				String texto = textoGenerico.getTexto();
				// Each placeholder is swapped by plain string replacement of the variable id. A
				// null or empty text skips substitution and is still written to the body as is.
				if(!Util.stringNullOrEmpty(texto)) {
					texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), Contexto.getInstance().getFilial().getRazaoSocialCompleta());
					texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), Contexto.getInstance().getFilial().getCnpj());
					texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
					
					// The total is formatted with two decimals. The order code is converted with
					// toString, so it must be non-null here.
					texto = texto.replace(VariavelTextoGenerico.VALOR_TOTAL_PEDIDO_COMPRA.getId(), Util.formataNumero(pedidoCompra.getValorTotal(), 2));
					texto = texto.replace(VariavelTextoGenerico.CODIGO_PEDIDO_COMPRA.getId(), pedidoCompra.getCodigo().toString());

					if(entidade != null) {
						// Legal persons (JURIDICA) use the corporate name and all other person
						// types use the personal name.
						texto = texto.replace(VariavelTextoGenerico.NOME_FORNECEDOR_PEDIDO_COMPRA.getId(), entidade.getTipoPessoa().equals(TipoPessoa.JURIDICA) ?
																										   entidade.getRazaoSocial() : entidade.getNome());
					}
				}
				
				getEditTexto().setValor(texto);
			}
		}
	}
	
	@Override
	public void habilitaDesabilitaCampos(final boolean edicao) {
		super.habilitaDesabilitaCampos(edicao);
	
		// Keeps the generic-text combo editable or locked in step with the fields the base window
		// toggles.
		getComboTextoGenerico().setEnabled(edicao);
	}
	
	@Override
	public TipoModelo getTipoModelo() {
		// Tells the base window which print model type this window works with.
		return TipoModelo.PEDIDO_COMPRA;
	}

	@Override
	public boolean isPossuiCampoEscolhaTipoEmail() {
		// Asks the base window to show the e-mail type choice.
		return true;
	}
	
	@Override
	public boolean isPossuiCampoModelo() {
		// Asks the base window to show the print model field, which getListaNotificacao reads.
		return true;
	}

	@Override
	public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
		// Matches the usage that the constructor uses to preselect the generic text.
		return LocalUsoTextoGenerico.EMAIL_PEDIDO_COMPRA;
	}
	
}
