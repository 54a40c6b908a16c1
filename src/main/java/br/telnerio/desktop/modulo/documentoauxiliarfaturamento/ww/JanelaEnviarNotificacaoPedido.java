/*
 * Builds the notification window for orders. adicionarArquivosGerados prints each order with the
 * model chosen in the model combo, takes one entry out of the resulting bundle and adds it to the
 * caller's malote and to the attachment list under one shared key.
 * atualizarInformacoesTextoGenerico loads the generic text chosen in its combo and replaces its
 * placeholders in stages: branch data, then document totals, then client data. It writes the
 * editor after each stage, so an early return still leaves the stages already done on screen. The
 * remaining overrides give JanelaEnviarNotificacaoAbstractFaturamento fixed answers for text
 * location, print model type and optional fields.
 */
package br.telnerio.desktop.modulo.documentoauxiliarfaturamento.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.TipoModelo;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Extenso;
import br.telnerio.commons.core.util.Malote;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.UnicoByteArrayDataSource;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Cidade;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ModeloImpressaoCabecalho;
import br.telnerio.commons.domain.pojo.Pedido;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.modulo.cadastros.regranegocio.CidadeRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import br.telnerio.commons.modulo.documentoauxiliarfaturamento.impressao.ImpressaoPedidoFaturamento;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;

import java.math.BigDecimal;
import java.util.List;

import javax.activation.DataSource;

import unnamed.XorStringDecoderA;

public class JanelaEnviarNotificacaoPedido extends JanelaEnviarNotificacaoAbstractFaturamento<Pedido> {

	public JanelaEnviarNotificacaoPedido(List<Pedido> listaPedido, TipoNotificacao tipoNotificacao) {
		super(listaPedido, tipoNotificacao);
		// The editor starts blank and gets text only once atualizarInformacoesTextoGenerico fills
		// it from a chosen generic text.
		this.getEditTexto().setText("");
	}

	@Override
	public boolean isPossuiCampoModelo() {
		return true;
	}

	@Override
	public LocalUsoTextoGenerico getLocalUsoTextoGenerico() {
		return LocalUsoTextoGenerico.EMAIL_PEDIDO_OU_ORCAMENTO;
	}

	@Override
	protected void adicionarArquivosGerados(Malote malote, List<DataSource> anexos, Pedido documento)
			throws UnicoMensagemUsuarioException {
		Malote maloteImpressao;
		// The order code is wrapped in decoded affixes, and the result is both the malote key and
		// the attachment name, so the two stay paired per order.
		String chave = XorStringDecoderA.decryptWithFixedKey("")  + documento.getCodigo() + XorStringDecoderA.decryptWithFixedKey("") ;
		ModeloImpressaoCabecalho modelo = (ModeloImpressaoCabecalho) this.getComboModelo().getValor();
		// An empty array is the default, so an attachment is still added when printing returns no
		// bundle or the bundle lacks the expected entry.
		byte[] arquivo = new byte[0];
		ImpressaoPedidoFaturamento impressao = new ImpressaoPedidoFaturamento(Contexto.getInstance().getSessao());
		maloteImpressao = impressao.imprimir(modelo, documento.getId()).getMalote();
		if (null != maloteImpressao && maloteImpressao.contem(XorStringDecoderA.decryptWithFixedKey("") )) {
			arquivo = maloteImpressao.extrai(XorStringDecoderA.decryptWithFixedKey("") );
		}

		malote.inclui(chave, arquivo);
		anexos.add(new UnicoByteArrayDataSource(arquivo, chave, XorStringDecoderA.decryptWithFixedKey("") ));
	}

	@Override
	protected String getNomeDocumentoSingular() {
		return XorStringDecoderA.decryptWithFixedKey("");
	}

	@Override
	protected String getNomeDocumentoPlural() {
		return XorStringDecoderA.decryptWithFixedKey("");
	}

	@Override
	public void atualizarInformacoesTextoGenerico() {
		// With no text selected, or a text whose body is null, the method returns without touching
		// the editor.
		Long idTextoSistema = getComboTextoGenerico().getValorLong();
		if (idTextoSistema == null)
			return;
		String texto = TextoGenericoRN.getInstance().buscarPorId(idTextoSistema).getTexto();
		if (texto == null)
			return;

		Filial linFilial = Contexto.getInstance().getFilial();
		texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), linFilial.getRazaoSocialCompleta());
		texto = texto.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), linFilial.getCnpj());
		texto = texto.replace(VariavelTextoGenerico.NOME_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), linFilial.getNome());
		texto = texto.replace(VariavelTextoGenerico.INSCRICAO_ESTADUAL_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),
				linFilial.getInscricaoEstadual());
		texto = texto.replace(VariavelTextoGenerico.ENDERECO_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),
				linFilial.getEndereco());
		texto = texto.replace(VariavelTextoGenerico.NUMERO_ENDERECO_FILIAL_PEDIDO_OU_ORCAMENTO.getId(),
				linFilial.getNumero());
		texto = texto.replace(VariavelTextoGenerico.CIDADE_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), linFilial.getCidade());
		texto = texto.replace(VariavelTextoGenerico.CEP_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), linFilial.getCep());
		texto = texto.replace(VariavelTextoGenerico.UF_FILIAL_PEDIDO_OU_ORCAMENTO.getId(), linFilial.getEstado());
		texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(),
				Util.formataDataHora(DataHoraFactory.getData(), ""));
		texto = texto.replace(VariavelTextoGenerico.DATA_ATUAL.getId(),
				Util.formataDataHora(DataHoraFactory.getData(), ""));
		// The editor shows the branch-only substitution before the document list is read, so that
		// much survives a null list.
		this.getEditTexto().setText(texto);

		// documentos
		List<Pedido> listaDocumentos = (List<Pedido>) getListaDocumentos();
		if (listaDocumentos == null)
			return;
		// The placeholder gets the number of selected orders, e.g. "3" for three orders.
		texto = texto.replace(VariavelTextoGenerico.TOTAL_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(),
				Integer.toString(listaDocumentos.size()));
		this.getEditTexto().setText(texto);

		// One pass sums the order values, joins the codes with a decoded separator placed only
		// between items, and collects representatives.
		StringBuilder codigoDocumentos = new StringBuilder();
		StringBuilder vendedores = new StringBuilder();
		BigDecimal valorTotalDocumentos = BigDecimal.ZERO;
		for (Pedido pedido : listaDocumentos) {
			// BigDecimal.add keeps exact decimals: orders of 10.50 and 4.50 give 15.00.
			valorTotalDocumentos = valorTotalDocumentos.add(pedido.getValor());
			if (codigoDocumentos.length() > 0)
				codigoDocumentos.append(XorStringDecoderA.decryptWithFixedKey(""));
			codigoDocumentos.append(pedido.getCodigo());

			// vendedores
			Long idRepresentante = pedido.getIdRepresentante();
			// Orders whose representative id is null or zero add no name.
			if (!Util.longNullOuZero(idRepresentante)) {
				Entidade representante = EntidadeRN.getInstance().buscarPorId(idRepresentante);
				// A representative is appended only if its toString text is not already somewhere
				// in the builder, so repeated representatives appear once.
				if (representante != null && vendedores.indexOf(representante.toString()) < 0) {
					if (vendedores.length() > 0)
						vendedores.append(XorStringDecoderA.decryptWithFixedKey(""));
					vendedores.append(representante);
				}
			}
		}

		// Client placeholders use the client of the first order only; the clients of the other
		// orders are never read.
		Long idCliente = listaDocumentos.get(0).getIdCliente();
		Entidade linCliente = EntidadeRN.getInstance().buscarPorId(idCliente);

		texto = texto.replace(VariavelTextoGenerico.VENDEDOR_PEDIDO_OU_ORCAMENTO.getId(), vendedores);
		texto = texto.replace(VariavelTextoGenerico.VALOR_TOTAL_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(),
				Util.formataNumero(valorTotalDocumentos, XorStringDecoderA.decryptWithFixedKey("") ));
		// Extenso turns the same total into words for the written-out placeholder.
		texto = texto.replace(VariavelTextoGenerico.VALOR_TOTAL_DOCUMENTOS_POR_EXTENSO_PEDIDO_OU_ORCAMENTO.getId(),
				(new Extenso(valorTotalDocumentos)).toString());
		texto = texto.replace(VariavelTextoGenerico.CODIGO_DOCUMENTOS_PEDIDO_OU_ORCAMENTO.getId(), codigoDocumentos);

		if (linCliente != null) {
			Cidade linCrudCidade = CidadeRN.getInstance().buscarPorId(linCliente.getEndereco().getIdCidade());
			texto = texto.replace(VariavelTextoGenerico.NOME_CLIENTE_PEDIDO_OU_ORCAMENTO.getId(), linCliente.getNome());
			texto = texto.replace(VariavelTextoGenerico.RAZAO_SOCIAL_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getRazaoSocial());
			texto = texto.replace(VariavelTextoGenerico.CNPJ_CPF_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getCnpjCpf());
			texto = texto.replace(VariavelTextoGenerico.INSCRICAO_ESTADUAL_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getInscricaoEstadual());
			texto = texto.replace(VariavelTextoGenerico.ENDERECO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getEndereco().getEndereco());
			texto = texto.replace(VariavelTextoGenerico.BAIRRO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getEndereco().getBairro());
			texto = texto.replace(VariavelTextoGenerico.COMPLEMENTO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getEndereco().getComplemento());
			texto = texto.replace(VariavelTextoGenerico.NUMERO_ENDERECO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getEndereco().getNumero());

			// String.replace throws NullPointerException on a null replacement, so a null city,
			// CEP or state becomes an empty string.
			String cidade = linCrudCidade.getNome();
			texto = texto.replace(VariavelTextoGenerico.CIDADE_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					cidade != null ? cidade : "");

			texto = texto.replace(VariavelTextoGenerico.CEP_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getEndereco().getCep() != null ? linCliente.getEndereco().getCep() : "");

			String estado = linCliente.getEndereco().getEstado();
			texto = texto.replace(VariavelTextoGenerico.UF_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					estado != null ? estado : "");

			texto = texto.replace(VariavelTextoGenerico.PROFISSAO_ENTIDADE_PEDIDO_OU_ORCAMENTO.getId(),
					linCliente.getProfissao());
		} else {
			// With no client found, replaceAll applies a decoded regular expression to the text
			// and blanks every match.
			texto = texto.replaceAll(XorStringDecoderA.decryptWithFixedKey(""), "");
		}

		this.getEditTexto().setText(texto);
	}

	@Override
	public void habilitaDesabilitaCampos(boolean habilita) {
		super.habilitaDesabilitaCampos(habilita);
		// The generic-text combo follows the same enabled state as the fields the base class
		// toggles.
		getComboTextoGenerico().setEnabled(habilita);
	}

	@Override
	public TipoModelo getTipoModelo() {
		return TipoModelo.PEDIDO_FATURAMENTO;
	}

	@Override
	public boolean isPossuiCampoEscolhaTipoEmail() {
		return true;
	}

}
