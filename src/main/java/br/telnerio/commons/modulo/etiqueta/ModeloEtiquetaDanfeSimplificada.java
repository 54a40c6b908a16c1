/*
 * Builds the print data for a simplified DANFE label layout by reading each label's stored
 * authorized invoice XML and flattening it into one map of issuer, invoice, recipient, carrier and
 * volume values. The constructor registers the layout's fields with the superclass. getFonteDados
 * walks the labels from getEtiquetas in order, parses each note through getMapDadosEtiqueta and
 * passes the map to getMapDetalhe. getPreview builds a separate model whose labels all point at
 * one sample note read from the classpath, so the layout can be shown without real invoices. All
 * helpers write into the same HashMap, each under its own keys.
 */
package br.telnerio.commons.modulo.etiqueta;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EmitenteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EnderecoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.IdentificacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoProtocoloNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.InformacaoTransporteNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TotalNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.TransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.VolumeTransportadoraNFE;
import br.telnerio.commons.core.documentosfiscais.unfse.util.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.MicroFuncionalidade;
import br.telnerio.commons.core.licenca.ModuloManager;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.LayoutEtiqueta;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static unnamed.XorStringDecoderB.decryptWithFixedKey;

public class ModeloEtiquetaDanfeSimplificada extends ModeloEtiquetaModelDeluxe<EtiquetaDanfeSimplificada> {

	/**
	 * Each addCampo call registers one field of this layout with the superclass. The integer
	 * argument differs between fields and is passed through unchanged.
	 */
	public ModeloEtiquetaDanfeSimplificada() {
		super(LayoutEtiqueta.DANFE_SIMPLIFICADA);

		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 1);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), "", 7);

		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		// This field alone takes an extra flag: whether the LOGO_IMPRESSAO_ETIQUETA micro-feature
		// is active. The flag is read once, when the object is built, so a model created earlier
		// keeps the value it saw then.
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), "", 5, ModuloManager.getInstance().isMicroFuncionalidadeAtiva(MicroFuncionalidade.LOGO_IMPRESSAO_ETIQUETA));
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), "", 6);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 2);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), "", 4);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), "", 6);

		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 0);

		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 2);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 2);
		addCampo(decryptWithFixedKey(""), decryptWithFixedKey(""), decryptWithFixedKey(""), 2);
	}

	@Override
	public ModeloEtiquetaModelDeluxe getPreview(ModeloEtiqueta modeloEtiqueta) {
		// The sample XML is a resource resolved relative to this class, so it must be packaged
		// alongside it.
		byte[] xmlAutorizada = Util.inputStream2ByteArray(getClass().getResourceAsStream(decryptWithFixedKey("")));

		NotaFiscal nota = new NotaFiscal();
		// Marking the sample as authorized sends it down the distribution-wrapper branch of
		// getMapDadosEtiqueta, so the preview also fills the protocol fields.
		nota.setStatus(StatusNotaFiscal.NFE_AUTORIZADA);
		nota.setArquivoXmlAutorizada(xmlAutorizada);

		// A fresh instance is used, so building a preview never replaces the labels already set on
		// this model. Its constructor reads the logo micro-feature flag again.
		ModeloEtiquetaDanfeSimplificada modelo = new ModeloEtiquetaDanfeSimplificada();
		modelo.setModeloEtiqueta(modeloEtiqueta);

		// Every preview label shares the same NotaFiscal object. A preview quantity of 3 gives
		// three labels built from one note, and a quantity of 0 gives an empty list.
		List<EtiquetaDanfeSimplificada> etiquetas = new ArrayList<>(modeloEtiqueta.getQuantidadePreview());
		for (int i = 0; i < modeloEtiqueta.getQuantidadePreview(); i++) {
			etiquetas.add(new EtiquetaDanfeSimplificada(nota));
		}

		modelo.setEtiquetas(etiquetas);
		return modelo;
	}

	@Override
	public List<Map<String, Object>> getFonteDados(Sessao sessao, Map<String, Object> parametros)
			throws UnicoMensagemUsuarioException {
		List<Map<String, Object>> fonteDados = new ArrayList<>();

		// Produces one map per label in the order of getEtiquetas, so an empty label list yields
		// an empty data source.
		for (EtiquetaDanfeSimplificada etiqueta : getEtiquetas()) {
			Map<String, Object> mapDadosEtiqueta = getMapDadosEtiqueta(sessao, etiqueta);
			fonteDados.add(getMapDetalhe(mapDadosEtiqueta));
		}

		return fonteDados;
	}

	private Map<String, Object> getMapDadosEtiqueta(Sessao sessao, EtiquetaDanfeSimplificada e) {
		NotaFiscal notaFiscal = e.getNotaFiscal();
		// The stored bytes are decoded as UTF-8 before parsing. If the note has no authorized XML,
		// this String constructor throws a NullPointerException.
		String xmlNotaFiscal = new String(notaFiscal.getArquivoXmlAutorizada(), StandardCharsets.UTF_8);

		InformacaoProtocoloNFE protocolo = null;

		NfeXML nfeXml;
		// A note issued in contingency has only the bare NFe XML with no authorization protocol,
		// so protocolo stays null. Every other status is parsed as the distribution wrapper that
		// carries both the NFe and its protocol.
		if (notaFiscal.getStatus() == StatusNotaFiscal.NFE_EMITIDA_CONTINGENCIA) {
			nfeXml = (NfeXML) XStreamUtil.toObject(xmlNotaFiscal, NfeXML.class);
		} else {
			NfeDistribuicao nfeDistribuicao = (NfeDistribuicao) XStreamUtil.toObject(xmlNotaFiscal,
					NfeDistribuicao.class);
			protocolo = nfeDistribuicao.getProtocoloRecebimentoNFE().getInformacaoProtocoloNFE();
			nfeXml = nfeDistribuicao.getNfeXML();
		}

		InformacaoNFE informacaoNFE = nfeXml.getInformacao();

		/* SETANDO OS ITENS DA NOTA */
		Map<String, Object> ret = new HashMap<>(100);
		// Each helper adds its own group of keys to the shared map ret. The transport information
		// is passed to both addDadosTransp and addDadosVolumes because carrier identity and volume
		// totals are written separately.
		addDadosFilial(informacaoNFE.getEmitente(), ret, sessao);
		addDadosNota(informacaoNFE, protocolo, ret);
		addDadosDestinatario(informacaoNFE.getDestinatario(), ret);
		addDadosTransp(informacaoNFE.getInformacaoTransporte(), ret);
		addDadosVolumes(informacaoNFE.getInformacaoTransporte(), ret);
		return ret;

	}

	/**
	 * Copies the issuer's names, address, tax identifiers and phone into the map. CEP and CNPJ are
	 * passed through Util.formatarString and the phone through Util.formatarTelefone. The logo
	 * comes from getLogo for the given session.
	 */
	private void addDadosFilial(EmitenteNFE emitente, Map<String, Object> ret, Sessao sessao) {

		EnderecoNFE enderecoEmitente = emitente.getEndereco();

		ret.put(decryptWithFixedKey(""), emitente.getNomeFantasia());
		ret.put(decryptWithFixedKey(""), emitente.getRazaoSocial());
		ret.put(decryptWithFixedKey(""), enderecoEmitente.getLogradouro());
		ret.put(decryptWithFixedKey(""), enderecoEmitente.getNumero());
		ret.put(decryptWithFixedKey(""), enderecoEmitente.getComplemento());
		ret.put(decryptWithFixedKey(""), enderecoEmitente.getBairro());
		ret.put(decryptWithFixedKey(""), enderecoEmitente.getCidade());
		ret.put(decryptWithFixedKey(""), enderecoEmitente.getEstado());
		ret.put(decryptWithFixedKey(""), Util.formatarString(enderecoEmitente.getCep(), ""));
		ret.put(decryptWithFixedKey(""), Util.formatarString(emitente.getCnpj(), ""));
		ret.put(decryptWithFixedKey(""), emitente.getInscricaoEstadual());
		ret.put(decryptWithFixedKey(""), Util.formatarTelefone(enderecoEmitente.getFone()));
		ret.put(decryptWithFixedKey(""), getLogo(sessao));

	}

	private void addDadosNota(InformacaoNFE informacaoNFE, InformacaoProtocoloNFE protocolo, Map<String, Object> ret) {

		IdentificacaoNFE identificacao = informacaoNFE.getIdentificacaoNFE();
		TotalNFE totalNFE = informacaoNFE.getTotal();
		// A key shorter than three characters makes substring throw
		// StringIndexOutOfBoundsException.
		String chaveNota = informacaoNFE.getChave().substring(3); // Remove o prefixo de 3 caracteres da chave.

		ret.put(decryptWithFixedKey(""), identificacao.getSerie());
		ret.put(decryptWithFixedKey(""), identificacao.getNumero());
		ret.put(decryptWithFixedKey(""), identificacao.getDataHoraEmissao());
		ret.put(decryptWithFixedKey(""), totalNFE.getTotalIcms().getTotal());
		// The key is stored twice: once as the raw digits and once run through
		// Util.formatarStringComVerificacao, so the layout can use either form.
		ret.put(decryptWithFixedKey(""), chaveNota);
		ret.put(decryptWithFixedKey(""), Util.formatarStringComVerificacao(chaveNota, ""));

		// For contingency notes these two keys are never put, so a field bound to them reads null
		// from the map.
		if (protocolo != null) {
			ret.put(decryptWithFixedKey(""), protocolo.getProtocolo().toString());
			ret.put(decryptWithFixedKey(""), protocolo.getDataRecebimento());
		}

	}

	/**
	 * Recipient data follows the same pattern as the issuer data, plus the e-mail address.
	 */
	private void addDadosDestinatario(DestinatarioNFE destinatarioNFE, Map<String, Object> ret) {

		EnderecoNFE enderecoDestinatario = destinatarioNFE.getEndereco();

		ret.put(decryptWithFixedKey(""), destinatarioNFE.getNome());
		// A CPF is used when it is present. When the CPF is null or empty, the formatted CNPJ is
		// used instead.
		ret.put(decryptWithFixedKey(""),
				(Util.stringNullOrEmpty(destinatarioNFE.getCpf()))
						? Util.formatarString(destinatarioNFE.getCnpj(), "")
						: Util.formatarString(destinatarioNFE.getCpf(), ""));
		ret.put(decryptWithFixedKey(""), destinatarioNFE.getInscricaoEstadual());
		ret.put(decryptWithFixedKey(""), enderecoDestinatario.getLogradouro());
		ret.put(decryptWithFixedKey(""), enderecoDestinatario.getNumero());
		ret.put(decryptWithFixedKey(""), enderecoDestinatario.getComplemento());
		ret.put(decryptWithFixedKey(""), enderecoDestinatario.getBairro());
		ret.put(decryptWithFixedKey(""), Util.formatarString(enderecoDestinatario.getCep(), ""));
		ret.put(decryptWithFixedKey(""), Util.formatarTelefone(enderecoDestinatario.getFone()));
		ret.put(decryptWithFixedKey(""), enderecoDestinatario.getCidade());
		ret.put(decryptWithFixedKey(""), enderecoDestinatario.getEstado());
		ret.put(decryptWithFixedKey(""), destinatarioNFE.getEmail());

	}

	private void addDadosTransp(InformacaoTransporteNFE infoTransporteNFE, Map<String, Object> ret) {

		// Without transport information or a carrier, no carrier keys are added and the label
		// shows those fields empty.
		if (infoTransporteNFE == null || infoTransporteNFE.getTransportadora() == null) {
			return;
		}

		TransportadoraNFE transportadora = infoTransporteNFE.getTransportadora();
		ret.put(decryptWithFixedKey(""), transportadora.getNome());
		// As with the recipient, a non-empty CPF wins over the CNPJ.
		ret.put(decryptWithFixedKey(""),
				(Util.stringNullOrEmpty(transportadora.getCpf()))
						? Util.formatarString(transportadora.getCnpj(), "")
						: Util.formatarString(transportadora.getCpf(), ""));
		ret.put(decryptWithFixedKey(""), transportadora.getInscricaoEstadual());

	}

	private void addDadosVolumes(InformacaoTransporteNFE infoTransporteNFE, Map<String, Object> ret) {

		// With no volume list, the three total keys are left out of the map entirely rather than
		// set to zero.
		if (infoTransporteNFE.getVolumesTransportadoraNFE() == null) {
			return;
		}

		BigDecimal totalQuantidadeVolumes = BigDecimal.ZERO;
		BigDecimal totalPesoLiquido = BigDecimal.ZERO;
		BigDecimal totalPesoBruto = BigDecimal.ZERO;

		// Sums quantity, net weight and gross weight over all volumes. For example, volumes with
		// quantities 2 and 3 and gross weights 1.5 and 2.0 give 5 and 3.5. A volume whose value is
		// null makes BigDecimal.add throw a NullPointerException.
		for (VolumeTransportadoraNFE volumeTransportadoraNFE : infoTransporteNFE.getVolumesTransportadoraNFE()) {
			totalQuantidadeVolumes = totalQuantidadeVolumes.add(volumeTransportadoraNFE.getQuantidade());
			totalPesoLiquido = totalPesoLiquido.add(volumeTransportadoraNFE.getPesoLiquido());
			totalPesoBruto = totalPesoBruto.add(volumeTransportadoraNFE.getPesoBruto());
		}

		// The totals are stored as unformatted BigDecimal values. An empty volume list stores
		// zeros, unlike a null list, which stores nothing.
		ret.put(decryptWithFixedKey(""), totalQuantidadeVolumes);
		ret.put(decryptWithFixedKey(""), totalPesoLiquido);
		ret.put(decryptWithFixedKey(""), totalPesoBruto);

	}

}
