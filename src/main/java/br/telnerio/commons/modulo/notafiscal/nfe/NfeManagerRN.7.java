package br.telnerio.commons.modulo.notafiscal.nfe;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.EventoNfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.NfeDistribuicao;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.ProtocoloRecebimentoNFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaDFE;
import br.telnerio.commons.core.documentosfiscais.sefaz.nfe.pojo.RetornoConsultaSituacaoNFE;
import br.telnerio.commons.core.documentosfiscais.xstreamconverter.XStreamUtil;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Estado;
import br.telnerio.commons.domain.pojo.enuns.StatusNotaFiscal;
import br.telnerio.commons.domain.pojo.enuns.TipoAcaoExcluir;
import br.telnerio.commons.domain.pojo.enuns.TipoEventoNFE;
import br.telnerio.commons.domain.pojo.notafiscal.NotaFiscal;
import br.telnerio.commons.domain.regranegocio.AbstractRegraNegocioSimplificada;
import br.telnerio.commons.modulo.cadastros.regranegocio.FilialRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.notafiscal.regranegocio.NotaFiscalRN;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import unnamed.XorStringDecoderB;

public class NfeManagerRN extends AbstractRegraNegocioSimplificada {

    private Sessao sessao;
    
    public void atualizarNfeComXML(String idParceiroSQL, NotaFiscal nota, String value, RetornoConsultaSituacaoNFE retornoConsulta) throws UnicoMensagemUsuarioException {
        NfeDistribuicao nfe = (NfeDistribuicao) XStreamUtil.toObject(value, NfeDistribuicao.class);
        if(nfe == null) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + nota.getChaveNfe());
        }
        
        //Confere número, série, valor total, emitente, estado e destinatário da nota com o XML
        String numero1 = Util.all2Atring(nota.getNumeroNotaFiscal());
        String numero2 = nfe.getNfeXML().getInformacao().getIdentificacaoNFE().getNumero();
        if(!numero1.equalsIgnoreCase(numero2)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + numero1 + XorStringDecoderB.decode("") + numero2 + XorStringDecoderB.decode(""));
        }
    
        String serie1 = nota.getModelo();
        String serie2 = nfe.getNfeXML().getInformacao().getIdentificacaoNFE().getSerie();
        if(!serie1.equalsIgnoreCase(serie2)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + serie1 + XorStringDecoderB.decode("") + serie2 + XorStringDecoderB.decode(""));
        }
        
        BigDecimal vtotal1 = nota.getValorTotalNota();
        BigDecimal vtotal2 = nfe.getNfeXML().getInformacao().getTotal().getTotalIcms().getTotal();
        if(vtotal1.compareTo(vtotal2) != 0){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + Util.bigDecimal2String(vtotal1, "") + XorStringDecoderB.decode("") + Util.bigDecimal2String(vtotal2, "") + XorStringDecoderB.decode(""));
        }
        
        //Os dados abaixo devem ser iguais para que a nota seja aprovada.
        String filialCnpj = Util.apenasNumeros(FilialRN.getInstance().buscarPorId(nota.getIdFilial()).getCnpj());
        String emitenteCnpj = nfe.getNfeXML().getInformacao().getEmitente().getCnpj();
        if(emitenteCnpj == null) {
            emitenteCnpj = nfe.getNfeXML().getInformacao().getEmitente().getCpf();
        }
        
        if(!filialCnpj.equalsIgnoreCase(emitenteCnpj)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + filialCnpj + XorStringDecoderB.decode("") + emitenteCnpj + XorStringDecoderB.decode(""));
        }
        
        String em2Cnpj = Util.apenasNumeros(EntidadeRN.getInstance().buscarPorId(nota.getIdEntidade()).getCnpjCpf());
        String em1Cnpj = nfe.getNfeXML().getInformacao().getDestinatario().getCnpj();
        if(em1Cnpj == null) {
            em1Cnpj = nfe.getNfeXML().getInformacao().getDestinatario().getCpf();
        }
        
        String ufDest1 = nota.getEstado();
        String ufDest2 = nfe.getNfeXML().getInformacao().getDestinatario().getEndereco().getEstado();
        if(!ufDest2.equals(ufDest1)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + ufDest1 + XorStringDecoderB.decode("") + ufDest2 + XorStringDecoderB.decode(""));
        }
        
        if(!XorStringDecoderB.decode("").equals(ufDest2) && !em2Cnpj.equalsIgnoreCase(em1Cnpj)){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode("") + em2Cnpj + XorStringDecoderB.decode("") + em1Cnpj + XorStringDecoderB.decode(""));
        }

        ProtocoloRecebimentoNFE protocolo = nfe.getProtocoloRecebimentoNFE();
        
        boolean devemosImportarNotaTGRC = protocolo != null &&
                (protocolo.getInformacaoProtocoloNFE().getCodigoStatus().equals(100)
                || protocolo.getInformacaoProtocoloNFE().getCodigoStatus().equals(150));
        
        if(!devemosImportarNotaTGRC){
            throw new UnicoMensagemUsuarioException(XorStringDecoderB.decode(""), XorStringDecoderB.decode(""));
        }

        String chaveNfe = nfe.getNfeXML().getInformacao().getChave();
        chaveNfe = chaveNfe.replace(XorStringDecoderB.decode(""), "");
        if(!chaveNfe.equals(nota.getChaveNfe())){
            nota.setChaveNfe(chaveNfe);
            NotaFiscalRN.getInstance().alterar(nota, sessao);
        }

        mandarMensagem(XorStringDecoderB.decode("") + idParceiroSQL);
        
        StatusNotaFiscal sIn = getStatusPorCodigoSEFAZ(retornoConsulta.getCodigoStatus());
        if(sIn != null) {
        
            //Gravar o Protocolo, Status, Nota confirmada.
            processarProtocoloRebimentoNFE(nfe.getProtocoloRecebimentoNFE(), nota, nfe.getNfeXML(), false);
            
            if(!Util.listNullOrEmpty(retornoConsulta.getListaEventoNfeDistribuicao())) {

                //Gravar cancelamentos e cartas de correção
                for (EventoNfeDistribuicao evento : retornoConsulta.getListaEventoNfeDistribuicao()) {

                    if(evento.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.CANCELAMENTO.getId())){

                        nota.setCanceladoPorEvento(true);
                        nota.setStatus(StatusNotaFiscal.CANCELADA);
                        nota.setCodigoStatusProtocoloNfe(evento.getRetornoEvento().getInformacaoRetornoEvento().getStatusEvento());
                        nota.setMensagemProtocoloNfe(evento.getRetornoEvento().getInformacaoRetornoEvento().getMotivo());
                        nota.setJustificativaCancelamentoNfe(evento.getEvento().getInformacaoEvento().getDetalheEventoNFE().getCorrecao());
                        nota.setArquivoXmlCancelada(XStreamUtil.toXml(evento, false, EventoNfeDistribuicao.class).getBytes(StandardCharsets.UTF_8));
                        NotaFiscalRN.getInstance().alterar(nota, sessao);

                        NotaFiscalRN.getInstance().cancelaNotaFiscal(sessao, nota.getId(), TipoAcaoExcluir.CANCELAR, true);
                    } else if(evento.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.CARTACORRECAO.getId())){
                        gravarCartaCorrecao(nota, evento);
                    }
                }
            }
        } 
    }

    public void buscarCartasCorrecao(NotaFiscal nota) throws UnicoMensagemUsuarioException {
        
        mandarMensagem(XorStringDecoderB.decode("") + nota.getChaveNfe());

        RetornoConsultaSituacaoNFE retornoConsulta = consultarNfe(nota.getChaveNfe());
        mandarMensagem(retornoConsulta.getCodigoStatus() + XorStringDecoderB.decode("") + retornoConsulta.getDescricaoStatus());
        
        StatusNotaFiscal sIn = getStatusPorCodigoSEFAZ(retornoConsulta.getCodigoStatus());
        if(sIn != null) {
            int count = 0;

            //Gravar cartas de correção; count conta todos os eventos retornados
            if(!Util.listNullOrEmpty(retornoConsulta.getListaEventoNfeDistribuicao())) {
                for (EventoNfeDistribuicao evento : retornoConsulta.getListaEventoNfeDistribuicao()) {
                
                    if(evento.getEvento().getInformacaoEvento().getTipoEvento().equals(TipoEventoNFE.CARTACORRECAO.getId())){
                        gravarCartaCorrecao(nota, evento);
                    }
                    count++;
                }
            }
            if(count == 0) {
                mandarMensagem(XorStringDecoderB.decode(""));
            } else {
                mandarMensagem(count + XorStringDecoderB.decode(""));
            }
        }
    }

    public RetornoConsultaDFE consultarDFe(Estado estado, String cnpj, long nsu) throws UnicoMensagemUsuarioException {
        return getInstanciaNFe().consultarDfe(estado.getCodigoIbge().toString(), cnpj, nsu, isValidarSchema());
    }
}
