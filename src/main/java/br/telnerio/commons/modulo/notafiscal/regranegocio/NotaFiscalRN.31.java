package br.telnerio.commons.modulo.notafiscal.regranegocio;

import br.telnerio.commons.core.documentosfiscais.common.enums.TipoImportacaoXML;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.DocumentoNFeImportadoXML;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.MapResultSet;
import br.telnerio.commons.core.util.TipoNotificacao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.ImportacaoXmlNotaFiscal;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.AnexoEmailNfe;
import br.telnerio.commons.domain.pojo.generico.LocalUsoTextoGenerico;
import br.telnerio.commons.domain.pojo.generico.TextoGenerico;
import br.telnerio.commons.domain.pojo.generico.VariavelTextoGenerico;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.ImportacaoXmlNotaFiscalCommonRN;
import br.telnerio.commons.domain.regranegocio.NotaFiscalCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.TextoGenericoRN;
import java.util.List;

import unnamed.StringDecryptor;

public class NotaFiscalRN extends NotaFiscalCommonRN {

	public List<NotaFiscal> buscarNotasFiscalAutoCompleteGNREWeb(Long obj, int idTipo, String parteNumero, Long idFilial, boolean filtarCancelada) {
		return getDao().buscarNotasFiscalAutoCompleteGNREWeb(obj, idTipo, parteNumero, idFilial, filtarCancelada);
	}	
	
    public List<NotaFiscal> buscarNotasFiscalAutoCompleteExportacaoWeb(int idTipo, String parteNumero, Long idFilial) {
        return getDao().buscarNotasFiscalAutoCompleteExportacaoWeb(idTipo, parteNumero, idFilial);
    }

    public List<NotaFiscal> buscarNotasFiscalAutoCompleteTerceirosWeb(int idTipo, String parteNumero, Long idFilial) {
        return getDao().buscarNotasFiscalAutoCompleteTerceirosWeb(idTipo, parteNumero, idFilial);
    }

    public Long buscarIdPorChaveNfeEmissaoPropria(String chaveNfe) {
        return getDao().buscarIdPorChaveNfeEmissaoPropria(chaveNfe);
    }

    public Long buscarIdPorChaveNfeTerceiros(String chaveNfe) {
        return getDao().buscarIdPorChaveNfeTerceiros(chaveNfe);
    }
	
	public List<MapResultSet> buscarMapPorChaveDeTerceiros(String chave) {
		return getDao().buscarMapPorChaveDeTerceiros(chave);
	}	
  
    public NotaFiscal gerarNotaFiscalImportacaoGestaoNfe(Filial filial, Sessao sessao, String chave) throws UnicoMensagemUsuarioException {
        ImportacaoXmlNotaFiscal importacao = null;
        NotaFiscal notaFiscal = null;
        if((importacao = ImportacaoXmlNotaFiscalCommonRN.getInstance().buscarPorChaveAcessoSemUsuario(chave)) != null) {
            DocumentoNFeImportadoXML documentoNFE = (DocumentoNFeImportadoXML) Util.getObjetoSerializadoDeInputStream(importacao.getObjetoNfeImportacao());
            GeradorXMLParaNotaFiscal2 gerarNFe = new GeradorXMLParaNotaFiscal2(sessao, importacao.getArquivoXml(), documentoNFE, TipoImportacaoXML.PADRAO);
            notaFiscal = gerarNFe.getNotaFiscal();
            new ValidadorXMLEntradaImpostos(TipoImportacaoXML.PADRAO, notaFiscal, filial);
            new GeradorXMLParaNotaFiscalImpostos(TipoImportacaoXML.PADRAO, filial, documentoNFE.getListaCriticasImpostos(), notaFiscal, false);
        }
        return notaFiscal;
    }

    public boolean isNotaMei(Long idNotaFiscal) {
        if(!Util.longNullOuZero(idNotaFiscal)) {
            if(isNotaMei(buscarPorId(idNotaFiscal))) {
                return true;
            }
        }
        return false;
    }

    public boolean isNotaMei(NotaFiscal notaFiscal) {
        if(notaFiscal != null && ModeloNotaFiscal.MEI.getId().equals(notaFiscal.getSerie())) {
            return true;
        }
        return false;
    }

    public String getMensagemCompartilhamentoNFe(Filial filial, NotaFiscal notaFiscal, Long idTextoGenerico) {
        return getMensagemCompartilhamentoNFe(filial, notaFiscal, idTextoGenerico, TipoNotificacao.EMAIL);
    }

    public String getMensagemCompartilhamentoNFe(Filial filial, NotaFiscal notaFiscal, Long idTextoGenerico, TipoNotificacao tipoNotificacao) {
        if(tipoNotificacao == null) {
            tipoNotificacao = TipoNotificacao.EMAIL;
        }
        String retorno = null;
        String razaoSocialFilial = filial.getRazaoSocialCompleta();
        String conteudoEmail = "";
        if(!Util.longNullOuZero(idTextoGenerico)) {
            TextoGenerico textoGenerico = TextoGenericoRN.getInstance().buscarPorId(idTextoGenerico);
            if(textoGenerico != null) {
                retorno = getMensagemCompartilhamentoNFe(filial, notaFiscal, textoGenerico.getLocalUso(), textoGenerico.getTexto());
            }
        } else {
            boolean nfse = !ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(notaFiscal.getModeloNotaFiscal());
            boolean possuiLinkNfse = nfse && !Util.stringNullOrEmpty(notaFiscal.getLinkNfse());
            conteudoEmail += nfse ?  StringDecryptor.decrypt("") : StringDecryptor
                    .decrypt("");

            String corpoMesagemEmail = StringDecryptor.decrypt("") + conteudoEmail + StringDecryptor.decrypt(""); 
            AnexoEmailNfe anexoTipo = nfse ? filial.getParametroNFSE().getAnexoEmailNfse() : filial.getParametroNFE().getAnexoEmailNfe();
            boolean possuiAnexoXML = anexoTipo.in(AnexoEmailNfe.XML, AnexoEmailNfe.PDF_XML, AnexoEmailNfe.PDF_XML_BOLETO);
            boolean possuiAnexoPDF = anexoTipo.in(AnexoEmailNfe.PDF, AnexoEmailNfe.PDF_XML, AnexoEmailNfe.PDF_XML_BOLETO);
            boolean impressaoPorLinkNfse = filial.getParametroNFSE() != null && filial.getParametroNFSE().isImpressaoNfsePrefeitura();
            if(possuiAnexoXML){
                if(TipoNotificacao.EMAIL.equals(tipoNotificacao)){
                    corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("")
                            + (nfse ? StringDecryptor.decrypt("") : "") 
                            + (possuiAnexoPDF && (!possuiLinkNfse || !impressaoPorLinkNfse) ? StringDecryptor.decrypt("") : StringDecryptor.decrypt(""));
                }else{
                    corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("")
                            + (nfse ? StringDecryptor.decrypt("") : "") 
                            + (possuiAnexoPDF && (!possuiLinkNfse || !impressaoPorLinkNfse) ? (UnicoSistema.isWeb() ? StringDecryptor.decrypt("") : StringDecryptor.decrypt(""))
                                    : (UnicoSistema.isWeb() ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("")));                    
                }                
                corpoMesagemEmail += StringDecryptor.decrypt("");
            } else if(possuiAnexoPDF && (!possuiLinkNfse || !impressaoPorLinkNfse)) {
                if(TipoNotificacao.EMAIL.equals(tipoNotificacao)){
                    corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("") + 
                            (nfse ? StringDecryptor.decrypt("") : "") + StringDecryptor
                            .decrypt("");
                }else{
                    corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("") + 
                            (nfse ? StringDecryptor.decrypt("") : "") + 
                            (UnicoSistema.isWeb() ? StringDecryptor.decrypt("") : 
                                StringDecryptor.decrypt(""));
                }
            }
            if(possuiLinkNfse && impressaoPorLinkNfse){
                corpoMesagemEmail += Util.newLine() + Util.newLine() + StringDecryptor.decrypt("") + notaFiscal.getLinkNfse(); 
            }
            
            if(nfse) {
                corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), notaFiscal.getNumeroNfse());
            } else {
                corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), notaFiscal.getNumeroNotaFiscal());
            }
            corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), notaFiscal.getSerie());
            corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), notaFiscal.getModelo());
            corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""), razaoSocialFilial);
            corpoMesagemEmail = corpoMesagemEmail.replace(StringDecryptor.decrypt(""),
                    Util.bigDecimal2String(notaFiscal.getValorTotalNota(), StringDecryptor.decrypt("")));
            retorno = corpoMesagemEmail;
        }
        return retorno;
    }

    public String getMensagemCompartilhamentoNFe(Filial filial, NotaFiscal notaFiscal, LocalUsoTextoGenerico localUsoTextoGenerico, String textoGenerico) {
        String razaoSocialFilial = filial.getRazaoSocialCompleta();
        String cnpjFilial = filial.getCnpj();
        String conteudo = textoGenerico;
        if(!Util.stringNullOrEmpty(conteudo)) {
            conteudo = conteudo.replace(VariavelTextoGenerico.RAZAO_SOCIAL.getId(), razaoSocialFilial);
            conteudo = conteudo.replace(VariavelTextoGenerico.CNPJ_EMPRESA.getId(), cnpjFilial);
            conteudo = conteudo.replace(VariavelTextoGenerico.DATA_ATUAL.getId(), Util.formataDataHora(DataHoraFactory.getData(), ""));
            if(LocalUsoTextoGenerico.EMAIL_NFSE.equals(localUsoTextoGenerico)){
                conteudo = conteudo.replace(VariavelTextoGenerico.CHAVE_NFSE.getId(), notaFiscal.getChaveNfe());
                conteudo = conteudo.replace(VariavelTextoGenerico.CODIGO_VALIDACAO.getId(), notaFiscal.getCodigoAutenticidadeNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.LINK_NFSE.getId(), notaFiscal.getLinkNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.NOME_CLIENTE_NFSE.getId(), notaFiscal.getRazaoSocial());
                conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_NFSE.getId(), notaFiscal.getNumeroNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_RPS.getId(), notaFiscal.getNumeroNotaFiscal());
                conteudo = conteudo.replace(VariavelTextoGenerico.VALOR_TOTAL_NFSE.getId(),
                        Util.bigDecimal2String(notaFiscal.getValorTotalNota(), StringDecryptor.decrypt("")));
                conteudo = conteudo.replace(VariavelTextoGenerico.MODELO_NFSE.getId(), notaFiscal.getSerie());
                conteudo = conteudo.replace(VariavelTextoGenerico.SERIE_NFSE.getId(), notaFiscal.getModelo());                
                return conteudo;
            } 
            if(LocalUsoTextoGenerico.EMAIL_NFSE_CANCELADA.equals(localUsoTextoGenerico)){
                conteudo = conteudo.replace(VariavelTextoGenerico.CHAVE_NFSE_CANCELADA.getId(), notaFiscal.getChaveNfe());
                conteudo = conteudo.replace(VariavelTextoGenerico.CODIGO_VALIDACAO_CANCELADA.getId(), notaFiscal.getCodigoAutenticidadeNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.LINK_NFSE_CANCELADA.getId(), notaFiscal.getLinkNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.NOME_CLIENTE_NFSE_CANCELADA.getId(), notaFiscal.getRazaoSocial());
                conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_NFSE_CANCELADA.getId(), notaFiscal.getNumeroNfse());
                conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_RPS_CANCELADA.getId(), notaFiscal.getNumeroNotaFiscal());
                conteudo = conteudo.replace(VariavelTextoGenerico.VALOR_TOTAL_NFSE_CANCELADA.getId(),
                        Util.bigDecimal2String(notaFiscal.getValorTotalNota(), StringDecryptor.decrypt("")));
                conteudo = conteudo.replace(VariavelTextoGenerico.MODELO_NFSE_CANCELADA.getId(), notaFiscal.getSerie());
                conteudo = conteudo.replace(VariavelTextoGenerico.SERIE_NFSE_CANCELADA.getId(), notaFiscal.getModelo());           
                return conteudo;
            } 
            conteudo = conteudo.replace(VariavelTextoGenerico.CHAVE_NFE.getId(), notaFiscal.getChaveNfe());
            conteudo = conteudo.replace(VariavelTextoGenerico.NOME_CLIENTE_NFE.getId(), notaFiscal.getRazaoSocial());
            conteudo = conteudo.replace(VariavelTextoGenerico.NUMERO_NFE.getId(), notaFiscal.getNumeroNotaFiscal());
            conteudo = conteudo.replace(VariavelTextoGenerico.VALOR_TOTAL_NFE.getId(),
                     Util.bigDecimal2String(notaFiscal.getValorTotalNota(), StringDecryptor.decrypt("")));
            conteudo = conteudo.replace(VariavelTextoGenerico.MODELO_NFE.getId(), notaFiscal.getSerie());
            conteudo = conteudo.replace(VariavelTextoGenerico.SERIE_NFE.getId(), notaFiscal.getModelo());
        } 
        return conteudo;
    }
}
