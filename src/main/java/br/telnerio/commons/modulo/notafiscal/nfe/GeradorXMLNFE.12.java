package br.telnerio.commons.modulo.notafiscal.nfe;

import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.AutorizacaoXml;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DestinatarioNFE;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.VersaoLayoutNfe;
import br.telnerio.commons.domain.pojo.notafiscal.DocumentoTributavelIbsCbsIs;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.XorStringDecoderB;

public class GeradorXMLNFE extends GeradorXMLIbsCbsIs {

	private NotaFiscal notaFiscal;
	private Filial filial;

	/*
	 * Monta as autorizacoes de download do XML da NFE (contador, autorizado da nota
	 * e CNPJ autorizado da filial), ignorando o proprio destinatario
	 */
	private List<AutorizacaoXml> getAutorizacoes(DestinatarioNFE destinatario) throws UnicoMensagemUsuarioException {
		
		List<AutorizacaoXml> autorizacoesXml;

		List<String> cnpjs = new ArrayList<String>();
		List<String> cpfs = new ArrayList<String>();		
		
		if (filial.getParametroNFE().isAutorizaContadorDownloadXml()) {
			
			String cpf = Util.apenasNumeros(filial.getContador().getCpf());	
			String cnpj = Util.apenasNumeros(filial.getContador().getCnpj());
			if (!Util.stringNullOrEmpty(cnpj)) {
				cnpjs.add(cnpj);
			} else {
				if (!Util.stringNullOrEmpty(cpf)) {
					cpfs.add(cpf);
				} else {
					throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""),
							XorStringDecoderB.decode(""));
				}
			}
		}

		if (!Util.stringNullOrEmpty(this.notaFiscal.getCpfCnpjAutorizadoXML())) {
			String cpfCnpj = Util.apenasNumeros(this.notaFiscal.getCpfCnpjAutorizadoXML());
			if (cpfCnpj.length() == 14) {
				cnpjs.add(cpfCnpj);
			} else if (cpfCnpj.length() == 11) {
				cpfs.add(cpfCnpj);
			}
		}

		String cnpjAutorizadoDownload = Util.apenasNumeros(this.filial.getParametroNFE().getCnpjAutorizadoDownloadXML());
		if (!Util.stringNullOrEmpty(cnpjAutorizadoDownload)) {
			cnpjs.add(cnpjAutorizadoDownload);
		}

		Set<AutorizacaoXml> autores = null;
		for (String cnpj : cnpjs) {
			if (!Util.apenasNumeros(cnpj).equals(Util.apenasNumeros(destinatario.getCnpj()))){
				if (autores == null)
					autores = new HashSet<>();
				AutorizacaoXml autor = new AutorizacaoXml();
				autor.setCnpj(cnpj);
				autores.add(autor);
			}
		}
		for (String cpf : cpfs) {
			if (!Util.apenasNumeros(cpf).equals(Util.apenasNumeros(destinatario.getCpf()))){
				if (autores == null)
					autores = new HashSet<>();
				AutorizacaoXml autor = new AutorizacaoXml();
				autor.setCpf(cpf);
				autores.add(autor);
			}
		}			
		
		if (autores != null) {
			autorizacoesXml = new ArrayList<AutorizacaoXml>(autores);
		} else {
			autorizacoesXml = null;
		}		
				
		return autorizacoesXml;
	}

	private boolean isVersao4OuSuperior() {
		if (this.getVersaoLayoutNfe().getId() >= VersaoLayoutNfe.V4.getId()) {
			return true;
		} else {
			return false;
		}
	}

	private boolean isVersao4_1_5OuSuperior() {
		return NotaFiscalRN.getInstance().isVersao4_1_5OuSuperior(this.filial);
	}

	private boolean isVersaoNT2020_006OuSuperior() {
		return NotaFiscalRN.getInstance().isVersaoNT2020_006OuSuperior(this.filial);
	}

	private boolean isVersaoNT2023_004OuSuperior() {
		return NotaFiscalRN.getInstance().isVersaoNT2023_004OuSuperior(this.filial);
	}

	private VersaoLayoutNfe getVersaoLayoutNfe() {
		return this.filial.getParametroNFE().getVersaoLayoutNfe();
	}

	@Override
	protected DocumentoTributavelIbsCbsIs getDocumento() {
		return notaFiscal;
	}
}
