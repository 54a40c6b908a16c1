/*
 * Builds the printable NFC-e receipt model (DanfeNfce) from an Operacao's stored XML, parsed with
 * XStream. The public entry points each find the Filial and Operacao by a different key: PDV code
 * with series and number, operation id, the last operation of a terminal, or an NF-e series and
 * number. All of them then pass through getDanfe(Operacao, Filial), which checks the status,
 * parses the XML and calls private helpers to fill the header, items, payments, supplementary
 * data, protocol, consumer and cancellation fields. When the operation links to an RPS, the RPS
 * payments are summed with the NFC-e payments and the RPS is attached to the result.
 */
package evdemex.nfce;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheFormaPagamentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DetalheNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnderecoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoProtocoloNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.PagamentoNFE4;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProdutoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProtocoloRecebimentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.Operacao;
import br.telnerio.commons.domain.pojo.Pagamento;
import br.telnerio.commons.domain.pojo.Usuario;
import br.telnerio.commons.domain.pojo.enuns.CstICMS;
import br.telnerio.commons.domain.pojo.enuns.FormaEmissaoNfe;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAmbienteNfe;
import br.telnerio.commons.domain.pojo.enuns.TipoMascara;
import br.telnerio.commons.domain.pojo.enuns.pafecf.StatusNfce;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscalOrigem;
import br.telnerio.commons.domain.regranegocio.EntidadeCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.UsuarioRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalOrigemRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoNfceRN;
import br.telnerio.commons.modulo.pdv.regranegocio.OperacaoRN;
import br.telnerio.commons.modulo.pdv.regranegocio.PagamentoRN;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import evdemex.pojo.nfce.DanfeNfce;
import evdemex.pojo.nfce.DanfeNfceItem;
import evdemex.pojo.nfce.DanfeNfcePagamento;

import unnamed.XorStringDecoderB;

public class GeraDanfeNfce {

	/**
	 * When true, a consumer CPF is passed through Util.mascararCpfCnpj instead of being formatted;
	 * CNPJ and state registration are formatted the same way in both cases.
	 */
	private boolean ocultarDadosSensiveis;

	/**
	 * Defaults to showing consumer documents in full.
	 */
	public GeraDanfeNfce() {
		this(false);
	}

	public GeraDanfeNfce(boolean ocultarDadosSensiveis) {
		this.ocultarDadosSensiveis = ocultarDadosSensiveis;
	}

	@Deprecated
	public DanfeNfce getDanfe(String codigoPdv, String serie, String numero) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoPdv);
		// The lookup uses the NFC-e environment configured on the Filial that was resolved from
		// the PDV code, so the same series and number can match different operations in different
		// environments.
		Operacao operacao = OperacaoNfceRN.getInstance().buscarPorNumeroDocumento(filial.getCodigo(), serie, numero, filial.getParametroNfceSat().getTipoAmbienteNfce());
		// A missing operation becomes a user-facing exception instead of a null result.
		if (operacao == null) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}
		return getDanfe(operacao, filial);
	}

	/**
	 * @param idOperacao id da {@link Operacao}
	 */
	public DanfeNfce getDanfe(Long idOperacao) throws UnicoMensagemUsuarioException {
		Operacao operacao = OperacaoRN.getInstance().buscarPorId(idOperacao);
		// The Filial comes from the operation's own filial code, so the id is the only input
		// needed.
		return getDanfe(operacao, FilialRN.getInstance().buscarPorCodigo(operacao.getFilial()));
	}

	public DanfeNfce getDanfe(Operacao operacao, Filial filial) throws UnicoMensagemUsuarioException {
		// Only authorized, contingency-emitted, contingency-rejected or cancelled operations have
		// XML that can be printed; any other status, including null, throws.
		if (operacao.getStatusNfce() != StatusNfce.AUTORIZADA && operacao.getStatusNfce() != StatusNfce.EMITIDA_EM_CONTIGENCIA
				&& operacao.getStatusNfce() != StatusNfce.CONTIGENCIA_REJEITADA && operacao.getStatusNfce() != StatusNfce.CANCELADA) {
			throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""), XorStringDecoderB.decryptWithFixedKey(""));
		}

		// Branch property 944 is read as a boolean and reaches getItens as exibirEan, where it
		// decides whether the EAN replaces the internal product code.
		boolean exibir_ean = PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 944);

		List<Pagamento> pagamentosNfce = PagamentoRN.getInstance().buscarListaPorOperacao(operacao.getId());
		// Sorting by id fixes the order that somarPagamentosNfce relies on, because it pairs these
		// entries by position with the RPS payments.
		pagamentosNfce.sort((p1, p2) -> p1.getId().compareTo(p2.getId()));
		NfeDistribuicao distribuicao;
		NfeXML nfeXML;
		ProtocoloRecebimentoNFE protocoloNfce = null;
		// The stored bytes are decoded as UTF-8 for parsing, and the same byte array is later set
		// on the danfe unchanged.
		String xmlAutorizacao = new String(operacao.getXmlNfceAutorizado(), StandardCharsets.UTF_8);
		// Outside contingency the stored XML is a distribution envelope holding both the NF-e and
		// its protocol. In contingency it is only the NF-e, so protocolNfce stays null and
		// setProtocolo writes nothing.
		if (operacao.getStatusNfce() != StatusNfce.EMITIDA_EM_CONTIGENCIA && operacao.getStatusNfce() != StatusNfce.CONTIGENCIA_REJEITADA) {
			distribuicao = (NfeDistribuicao) XStreamUtil.toObject(xmlAutorizacao, null, false, new Class[]{NfeDistribuicao.class});
			nfeXML       = distribuicao.getNfeXML();
			protocoloNfce = distribuicao.getProtocoloRecebimentoNFE();
		} else {
			// Em caso de contigencia, o XML é só de transmissão e não de autorização
			nfeXML       = (NfeXML) XStreamUtil.toObject(xmlAutorizacao, null, false, new Class[]{NfeXML.class});
		}

		String destinatarioEmail = operacao.getEmail();
		// The e-mail on the operation wins. If it is null or empty, the client Entidade's e-mail
		// is used when one exists. Otherwise the original value is kept.
		if (Util.stringNullOrEmpty(destinatarioEmail)) {
			Entidade entidadeDestinatario = EntidadeCommonRN.getInstance().buscarPorCodigo(operacao.getCliente());
			if (entidadeDestinatario != null && !Util.stringNullOrEmpty(entidadeDestinatario.getEmail())) {
				destinatarioEmail = entidadeDestinatario.getEmail();
			}
		}

		// The header is built first. Items and payments are then read from the same parsed nfeXML,
		// so all parts come from one document.
		DanfeNfce danfe = getDanfe(operacao, nfeXML, xmlAutorizacao, protocoloNfce, filial);
		danfe.setIdOperacao(operacao.getId());
		danfe.setItens(getItens(nfeXML, exibir_ean));
		danfe.setPagamentos(getMeiosPagamento(nfeXML.getInformacao().getPagamento()));
		danfe.setEmail(destinatarioEmail);
		danfe.setXmlAutorizado(operacao.getXmlNfceAutorizado());
		danfe.setHoraFinal(operacao.getHoraFinal());
		// The condition short-circuits, so the RPS is looked up only when idRps is non-null and
		// non-zero. Because operacao is reassigned inside the condition, it refers to the complete
		// RPS operation from here on, not to the NFC-e.
		if (!Util.longNullOuZero(operacao.getIdRps()) && (operacao = OperacaoRN.getInstance().buscarOperacaoCompletaPorId(operacao.getIdRps())) != null) {
			// Nota de serviço foi emitida paralela
			somarPagamentosNfce(pagamentosNfce, operacao);
			danfe.setRps(operacao);
		}

		return danfe;
	}

	/**
	 * Faz a soma dos pagamentos com a da NFC-e, para setar o total na Nota de serviço.
	 */
	private void somarPagamentosNfce(List<Pagamento> pagamentosNfce, Operacao operacaoRps) {
		// Pairs payments by index: RPS payment i has the parcel, total and change of NFC-e payment
		// i added to it, and the RPS Pagamento objects are changed in place. The NFC-e list must
		// have at least as many entries as the RPS list; extra NFC-e entries are ignored. For
		// example, an RPS parcel of 30.00 plus an NFC-e parcel of 70.00 becomes 100.00.
		for (int i = 0; i < operacaoRps.getPagamentos().size(); i++) {
			Pagamento pgRps = operacaoRps.getPagamentos().get(i);
			Pagamento pgNfce = pagamentosNfce.get(i);
			pgRps.setValorParcela(pgRps.getValorParcela().add(pgNfce.getValorParcela()));
			pgRps.setValorTotal(pgRps.getValorTotal().add(pgNfce.getValorTotal()));
			pgRps.setTroco(pgRps.getTroco().add(pgNfce.getTroco()));
		}
	}

	/**
	 * Fills only the header-level fields: identification, flags, access key, totals, complementary
	 * text, then supplementary data, protocol, consumer and cancellation through the helper
	 * setters.
	 */
	private DanfeNfce getDanfe(Operacao operacao, NfeXML nfeXML, String xmlAutorizacao, ProtocoloRecebimentoNFE protocoloNfce, Filial filial) {
		IdentificacaoNFE identificacaoNFE = nfeXML.getInformacao().getIdentificacaoNFE();
		InformacaoNFE informacao = nfeXML.getInformacao();
		TotalNFE total = informacao.getTotal();
		DestinatarioNFE destinatario = informacao.getDestinatario();

		// The displayed total is the ICMS products total plus the ISS services total when an ISS
		// block exists. For example, products of 80.00 and services of 20.00 give 100.00. The
		// amount to pay is taken separately from the ICMS grand total.
		BigDecimal valorTotal = total.getTotalIcms().getProdutos();
		if (total.getTotalIss() != null) {
			valorTotal = valorTotal.add(total.getTotalIss().getServicos());
		}

		DanfeNfce danfe = new DanfeNfce();
		danfe.setNumero(identificacaoNFE.getNumero());
		danfe.setSerie(identificacaoNFE.getSerie());
		danfe.setDataHora(Util.localDateTime2String(identificacaoNFE.getDataHoraEmissao(), XorStringDecoderB.decryptWithFixedKey("")));
		// Any emission form other than NORMAL is shown as contingency.
		danfe.setContigencia(identificacaoNFE.getFormaEmissao() != FormaEmissaoNfe.NORMAL);
		danfe.setHomologacao(identificacaoNFE.getTipoAmbiente() == TipoAmbienteNfe.HOMOLOGACAO);
		// The first three characters of the stored key are dropped before formatting.
		danfe.setChaveAcesso(Util.formatarStringComVerificacao(informacao.getChave().substring(3), ""));
		danfe.setValorTotal(valorTotal);
		danfe.setFrete(total.getTotalIcms().getFrete());
		danfe.setValorAPagar(total.getTotalIcms().getTotal());
		danfe.setAcrescimo(total.getTotalIcms().getOutrasDespesas());
		danfe.setDesconto(total.getTotalIcms().getDescontos());
		String informacoesComplementares;
		// The text is set only when non-empty, so the danfe keeps its default value otherwise.
		if (!Util.stringNullOrEmpty((informacoesComplementares = gerarInformacaoComplementar(informacao)))) {
			danfe.setInformacoesAdicionais(informacoesComplementares);
		}

		// informacoes suplementares
		setInformacoesSuplementares(nfeXML, xmlAutorizacao, filial, danfe);

		// protocolo de autorização
		setProtocolo(protocoloNfce, danfe);

		// Consumidor
		setConsumidor(destinatario, danfe);

		// Cancelamento
		setDadosCancelamento(operacao, danfe);
		return danfe;
	}

	private String gerarInformacaoComplementar(InformacaoNFE informacao) {
		String informacoesComplementares = "";
		// True as soon as any item carries the TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS CST;
		// items with no ICMS group or no CST are skipped. When true, the fixed prefix starts the
		// text.
		boolean monofasico = informacao.getItens().stream().anyMatch(i -> i.getIcmsNFE() != null && i.getIcmsNFE().getSituacaoTributaria() != null && CstICMS.TRIBUTACAO_MONOFASICA_ANTERIOR_COMBUSTIVEIS.equals(i.getIcmsNFE().getSituacaoTributaria()));
		if (monofasico) {
			informacoesComplementares = XorStringDecoderB.decryptWithFixedKey("");
		}

		if (informacao.getInformacoesAdicionais() != null) {
			informacoesComplementares += informacao.getInformacoesAdicionais().getInformacoesComplementares();
		}
		// Tax-authority information is appended after the complementary text, and only when it is
		// non-null.
		if (informacao.getInformacoesAdicionais() != null && informacao.getInformacoesAdicionais().getInformacoesFisco() != null) {
			informacoesComplementares += (Util.stringNullOrEmpty(informacoesComplementares) ? "" : "") + informacao.getInformacoesAdicionais().getInformacoesFisco();
		}
		return informacoesComplementares;
	}

	private List<DanfeNfcePagamento> getMeiosPagamento(PagamentoNFE4 pagamento) {
		List<DanfeNfcePagamento> meiosPagamento = new ArrayList<>();
		// One entry per payment detail, in XML order. The description starts from the payment
		// form's descriptor and is extended with the detail's own means-of-payment description
		// when one exists.
		for (DetalheFormaPagamentoNFE detalhe : pagamento.getDetalhes()) {
			String descricao = detalhe.getFormaPagamentoNFE().getDescricao();
			if (detalhe.getDescricaoMeioPagamento() != null) {
				descricao += XorStringDecoderB.decryptWithFixedKey("").concat(detalhe.getDescricaoMeioPagamento());
			}
			DanfeNfcePagamento meioPagamento = new DanfeNfcePagamento();
			meioPagamento.setDescricao(descricao);
			meioPagamento.setValor(detalhe.getValor());
			meiosPagamento.add(meioPagamento);
		}

		// Change (troco) is added as a final extra line only when it is non-null and non-zero.
		if (!Util.bigDecimalNullOrZero(pagamento.getValorTroco())) {
			DanfeNfcePagamento meioPagamento = new DanfeNfcePagamento();
			meioPagamento.setDescricao(XorStringDecoderB.decryptWithFixedKey(""));
			meioPagamento.setValor(pagamento.getValorTroco());
			meiosPagamento.add(meioPagamento);
		}

		return meiosPagamento;
	}

	private List<DanfeNfceItem> getItens(NfeXML nfeXML, boolean exibirEan) {
		List<DetalheNFE> itensNota = nfeXML.getInformacao().getItens();
		// The list is sized to the XML item count, with one DanfeNfceItem per DetalheNFE in the
		// same order.
		List<DanfeNfceItem> itens  = new ArrayList<>(itensNota.size());
		for (DetalheNFE itemNota : itensNota) {
			ProdutoNFE produto = itemNota.getProduto();

			String nomeProduto = produto.getDescricao();
			String codigo		= produto.getCodigo();
			// The EAN replaces the product code only when the branch property is on and the EAN is
			// non-empty.
			if (exibirEan && !Util.stringNullOrEmpty(produto.getEan()) && !produto.getEan().equals("")) {
				codigo = produto.getEan();
			}

			if (itemNota.getInformacoesAdicionais() != null) {
				// Item-level additional information is appended to the description after a space.
				nomeProduto += (" " + itemNota.getInformacoesAdicionais());
			}
			DanfeNfceItem item = new DanfeNfceItem();
			item.setContador(itemNota.getNumeroItem());
			item.setCodigo(codigo);
			item.setDescricao(nomeProduto);
			item.setUnidadeMedida(produto.getUnidadeMedida());
			item.setQuantidade(produto.getQuantidade());
			item.setPrecoUnitario(produto.getPreco());
			// The discount is stored negated so it prints as a deduction, for example 2.50 becomes
			// -2.50. A null or zero discount leaves the field unset.
			if (!Util.bigDecimalNullOrZero(produto.getDesconto())) {
				item.setDesconto(produto.getDesconto().negate());
			}
			// The item total is the gross value, before the item discount.
			item.setValorTotalItem(produto.getValorBruto());
			itens.add(item);
		}
		return itens;
	}

	private void setInformacoesSuplementares(NfeXML nfeXML, String xmlAutorizacao, Filial filial, DanfeNfce danfe) {
		// The QR code and access-key URL are copied only when the supplementary block exists;
		// otherwise both stay unset.
		if (nfeXML.getInformacoesSuplimentares() != null) {
			danfe.setQrCode(nfeXML.getInformacoesSuplimentares().getQrCode());
			danfe.setUrlChaveAcesso(nfeXML.getInformacoesSuplimentares().getUrlChave());
		}
	}

	private void setProtocolo(ProtocoloRecebimentoNFE protocoloNfce, DanfeNfce danfe) {
		// Null in contingency, so the authorization protocol, its time and its message stay unset.
		if (protocoloNfce != null) {
			InformacaoProtocoloNFE infoProtocolo = protocoloNfce.getInformacaoProtocoloNFE();
			danfe.setProtocoloAutorizacao(String.valueOf(infoProtocolo.getProtocolo()));
			danfe.setDataHoraAutorizacao(Util.localDateTime2String(infoProtocolo.getDataRecebimento(), ""));
			danfe.setMensagemProtocolo(protocoloNfce.getInformacaoProtocoloNFE().getMensagem());
		}
	}

	private void setConsumidor(DestinatarioNFE consumidor, DanfeNfce danfe) {
		// With no recipient in the XML, the consumer text is left unset.
		if (consumidor == null) {
			return;
		}

		StringBuilder sb = new StringBuilder(512);
		// Only one document is printed, in priority order: CPF, else CNPJ with an optional state
		// registration, else the foreign id.
		if (!Util.stringNullOrEmpty(consumidor.getCpf())) {
			sb.append(XorStringDecoderB.decryptWithFixedKey(""));
			sb.append(formatarCpfCnpj(consumidor.getCpf()));
		} else if (!Util.stringNullOrEmpty(consumidor.getCnpj())) {
			sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataCpfCnpj(consumidor.getCnpj()));
			if (!Util.stringNullOrEmpty(consumidor.getInscricaoEstadual())) {
				sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(Util.formataCpfCnpj(consumidor.getInscricaoEstadual()));
			}
		} else {
			if (!Util.stringNullOrEmpty(consumidor.getIdEstrangeiro())) {
				sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(consumidor.getIdEstrangeiro());
			}
		}
		if (!Util.stringNullOrEmpty(consumidor.getNome())) {
			sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(consumidor.getNome()).append("\n");
		}
		setEnderecoConsumidor(consumidor.getEndereco(), sb);

		// Util.wrapStr splits the assembled text at a width of 48. Each resulting line is then
		// rejoined with a trailing newline, and the new builder is sized to the old length plus
		// one character per line.
		List<String> linhas = Util.wrapStr(sb.toString(), 48);
		sb = new StringBuilder(sb.length() + linhas.size());
		// Adiciona linha a linha o texto do consumidor
		for (String linha : linhas) {
			sb.append(linha).append("\n");
		}

		danfe.setConsumidor(sb.toString());
	}

	private String formatarCpfCnpj(String documento) {
		// Masking depends only on the constructor flag.
		if (ocultarDadosSensiveis) {
			return Util.mascararCpfCnpj(documento);
		}
		return Util.formataCpfCnpj(documento);
	}

	private void setEnderecoConsumidor(EnderecoNFE endereco, StringBuilder sb) {
		// A null address appends nothing. Number, neighbourhood, postal code, city and state are
		// always appended when an address exists, while the complement and phone are optional.
		if (endereco != null) {
			sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(endereco.getLogradouro());
			sb.append(XorStringDecoderB.decryptWithFixedKey("")).append(endereco.getNumero());
			if (!Util.stringNullOrEmpty(endereco.getComplemento())) {
				sb.append(" ").append(endereco.getComplemento());
			}
			sb.append(XorStringDecoderB
					.decryptWithFixedKey(""))
					.append(endereco.getBairro())
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(Util.formatarString(endereco.getCep(), TipoMascara.CEP.getId()))
					.append(XorStringDecoderB.decryptWithFixedKey(""))
					.append(endereco.getCidade()).append(XorStringDecoderB.decryptWithFixedKey("")).append(endereco.getEstado());
			if (!Util.stringNullOrEmpty(endereco.getFone())) {
				sb.append(XorStringDecoderB.decryptWithFixedKey(""))
						.append(formataFone(endereco.getFone()));
			}
		}
	}

	private static String formataFone(String fone) {
		if (!Util.stringNullOrEmpty(fone)) {
			// Numbers of up to 10 digits are left-padded with zeros to 11 and use the TELEFONE
			// mask; longer ones use the 9-digit mask. For example, "1133334444" becomes
			// "01133334444" before masking.
			if (fone.length() <= 10) {
				return Util.formatarString(Util.zeroEsquerda(fone, 11), TipoMascara.TELEFONE.getId());
			} else {
				return Util.formatarString(fone, TipoMascara.TELEFONE_9_DIGITOS.getId());
			}
		} else {
			// A null or empty phone gives an empty string.
			return "";
		}
	}

	private void setDadosCancelamento(Operacao operacao, DanfeNfce danfe) {
		// Cancellation fields are filled only for cancelled operations.
		if (operacao.getStatusNfce() == StatusNfce.CANCELADA) {
			Usuario usuario = UsuarioRN.getInstance().buscarPorCodigo(operacao.getCanceladoUsuario());
			// If the cancelling user's code is not found, a placeholder Usuario carrying the
			// stored code is built so the operator field can still be printed.
			if (usuario == null) {
				usuario = new Usuario();
				usuario.setCodigo(operacao.getCanceladoUsuario());
				usuario.setNome(XorStringDecoderB.decryptWithFixedKey(""));
			}
			danfe.setCancelamento(true);
			danfe.setProtocoloCancelamento(operacao.getNumeroProtocoloCancelamento());
			danfe.setDataHoraCancelamento(Util.localDateTime2String(operacao.getCanceladoData(), XorStringDecoderB.decryptWithFixedKey("")));
			danfe.setMotivoCancelamento(operacao.getHistorico());
			danfe.setOperadorCancelamento(usuario.getCodigo() + "" + usuario.getNome());
		}
	}

	public DanfeNfce getUltimaDanfeNfe(String codigoFilial, int idTerminalOrigem) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
		String mensagemErro = null;
		// The error text is built in precedence order: unknown filial first, then missing
		// operation. When it is empty, the generic message in the throw is used instead.
		if (filial == null) {
			mensagemErro = XorStringDecoderB.decryptWithFixedKey("") + codigoFilial + XorStringDecoderB.decryptWithFixedKey("");
		}

		if (filial != null) {
			Operacao operacao = OperacaoRN.getInstance().buscarUltimaOperacaoNfePdv(codigoFilial, idTerminalOrigem);
			mensagemErro = operacao == null ? XorStringDecoderB.decryptWithFixedKey("") : null;

			if (operacao != null) {
				DanfeNfce danfe = getDanfe(operacao, filial);
				// The result is flagged as NF-e so the receipt is marked as coming from an NF-e
				// lookup.
				danfe.setNfe(true);
				return danfe;
			}
		}

		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
				!Util.stringNullOrEmpty(mensagemErro) ? mensagemErro : XorStringDecoderB.decryptWithFixedKey(""));
	}

	public DanfeNfce getDanfeNfe(String codigoFilial, String numeroSerie, String numeroNfe) throws UnicoMensagemUsuarioException {
		Filial filial = FilialRN.getInstance().buscarPorCodigo(codigoFilial);
		String mensagemErro = null;
		if (filial == null) {
			mensagemErro = XorStringDecoderB.decryptWithFixedKey("") + codigoFilial + XorStringDecoderB.decryptWithFixedKey("");
		}

		if (filial != null) {
			// The origin record is looked up by filial id, series and number, with 1 as the final
			// argument; its ids lead to both the NotaFiscal and the originating Operacao.
			NotaFiscalOrigem notaFiscalOrigem = NotaFiscalOrigemRN.getInstance().buscarNotaFiscalOrigemPorFilialSerieNumeroOrigem(filial.getId(), numeroSerie, numeroNfe, 1);
			mensagemErro = notaFiscalOrigem == null ? XorStringDecoderB.decryptWithFixedKey("") : null;

			if (notaFiscalOrigem != null) {
				NotaFiscal notaFiscal = NotaFiscalRN.getInstance().buscarPorId(notaFiscalOrigem.getIdNotaFiscal());
				Operacao operacao = OperacaoRN.getInstance().buscarPorId(notaFiscalOrigem.getIdOrigem());
				// A missing NotaFiscal takes precedence over a missing Operacao when choosing the
				// error text.
				mensagemErro = notaFiscal == null ? XorStringDecoderB.decryptWithFixedKey("") :
						operacao == null ? XorStringDecoderB.decryptWithFixedKey("") : null;

				if (notaFiscal != null && operacao != null) {
					// With authorized XML available, the in-memory Operacao is forced to
					// AUTORIZADA and given that XML, so getDanfe passes its status check and
					// parses the XML as a distribution envelope. This method does not save the
					// change.
					if (notaFiscal.getArquivoXmlAutorizada() != null) {
						operacao.setStatusNfce(StatusNfce.AUTORIZADA);
						operacao.setXmlNfceAutorizado(notaFiscal.getArquivoXmlAutorizada());
						DanfeNfce danfe = getDanfe(operacao, filial);
						danfe.setNfe(true);
						return danfe;
					} else {
						mensagemErro = XorStringDecoderB.decryptWithFixedKey("");
						// The status description is appended only when a status exists and is not
						// NFE_AUTORIZADA.
						if (notaFiscal.getStatus() != null && notaFiscal.getStatus() != StatusNotaFiscal.NFE_AUTORIZADA) {
							mensagemErro += XorStringDecoderB.decryptWithFixedKey("") + notaFiscal.getStatus().getDescricao();
						}
					}
				}
			}
		}

		// Every path that does not return a danfe ends here, using the collected message when one
		// is set.
		throw new UnicoMensagemUsuarioException(XorStringDecoderB.decryptWithFixedKey(""),
				!Util.stringNullOrEmpty(mensagemErro) ? mensagemErro : XorStringDecoderB.decryptWithFixedKey(""));
	}
}
