package br.telnerio.desktop.modulo.cte.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporte;
import br.telnerio.commons.domain.pojo.conhecimento.ConhecimentoTransporteNota;
import br.telnerio.commons.modulo.cte.regranegocio.ConhecimentoTransporteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoNumberField;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JOptionPane;

import unnamed.XorStringDecoderA;

public class ConhecimentoTransporteView extends UnicoFormPanel<ConhecimentoTransporte> {

    private UnicoButton botaoIncluirNotaManual;
    private UnicoButton botaoAlterarNota;
    private UnicoButton botaoGravarNota;
    
    private UnicoTextField editChaveAcessoNota;
    private UnicoTextField editCfopNota;

    private UnicoNumberField editBaseICMSNota;
    private UnicoNumberField editBaseICMSSTNota;
    
    private ConhecimentoTransporteNota nota;

    public void excluirNotasSelecionadas() throws UnicoMensagemUsuarioException {
        int[] selectedRows = getTableNotas().getSelectedRows();
        boolean temXml = false;
        if (selectedRows.length > 0) {
            int resposta;
            for (int i : selectedRows) {
                i = getTableNotas().getActualRowAt(i);
                if (getTableNotas().getFonteDados().get(i).getArquivoXml() != null) {
                    temXml = true;
                    break;
                }
            }
            String mensagem = XorStringDecoderA.decryptWithFixedKey("");
            if (temXml) {
                mensagem = XorStringDecoderA.decryptWithFixedKey("");
            }
            resposta = MensagemSistema.showMensagemPerguntaOKCANCEL(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    mensagem);
            if (resposta == JOptionPane.CANCEL_OPTION) {
                return;
            }
            List<ConhecimentoTransporteNota> notas = new ArrayList<>();
            for (int i : selectedRows) {
                i = getTableNotas().getActualRowAt(i);
                notas.add(getTableNotas().getFonteDados().get(i));
            }
            for (ConhecimentoTransporteNota nota : notas) {
                getTableNotas().getFonteDados().remove(nota);
            }
            // notes imported from XML affect the cargo and the predominant product, so recompute them
            if (temXml) {
                List notasFiscais = ConhecimentoTransporteRN.getInstance().buscaListaArquivosItensJaGravados(getNotasFiscais());
                calcularCargas(notasFiscais, EntidadeRN.getInstance().buscarPorId(getEditRemetente().getValor()), null);
                buscarProdutoPredominante(new ArrayList<>(), notasFiscais);
            }
            getTableNotas().fireTableDataChanged();
            calculaTotalAverbacao();
            if (!isSimplificado()) {
                if (!getTableNotas().getFonteDados().isEmpty() && getTableNotas().getFonteDados().stream().anyMatch(n -> n.getArquivoXml() != null ? true : false)) {
                    getEditRemetente().setEnabled(false);
                    getEditDestinatario().setEnabled(false);
                    getCheckGlobalizado().setEnabled(false);
                } else {
                    getEditRemetente().setEnabled(true);
                    getEditDestinatario().setEnabled(true);
                    getCheckGlobalizado().setEnabled(true);
                }
            }
        }
    }
    
    public UnicoButton getBotaoAlterarNota(){
        if (botaoAlterarNota == null){
            botaoAlterarNota = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.ALTERAR);
            botaoAlterarNota.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAlterarNota.addActionListener(evento -> {
                alterarNota();
            });
        }
        return botaoAlterarNota;
    }   
    
    public void alterarNota(){
        if (getTableNotas().getSelectedRow() >= 0){
            nota = (ConhecimentoTransporteNota) getTableNotas().getModelo().get(getTableNotas().getSelectedRow());
            if (nota.getArquivoXml() == null) {
                getEditChaveAcessoNota().setValor(nota.getChaveAcesso());
                getEditNumeroNota().setValor(nota.getNumeroNota());
                getEditSerieNota().setValor(nota.getSerie());
                getEditDataEmissaoNota().setValor(nota.getDataEmissaoNota());
                getEditCfopNota().setValor(nota.getCfop());
                getEditNumeroPedidoNota().setValor(nota.getNumeroPedido());
                getEditNumeroRomaneioNota().setValor(nota.getNumeroRomaneio());
                getEditBaseICMSNota().setValor(nota.getBaseICMS());
                getEditValorICMSNota().setValor(nota.getValorICMS());
                getEditBaseICMSSTNota().setValor(nota.getBaseICMSST());
                getEditValorICMSSTNota().setValor(nota.getValorICMSST());
                getEditPesoKGNota().setValor(nota.getPesoKG());
                getEditValorTotalProdutosNota().setValor(nota.getValorTotalProdutos());
                getEditValorNota().setValor(nota.getValorNota());
                getComboModeloNota().setValor(nota.getModelo());
                getComboModeloNota().requestFocus();
                configuraComponentesNF(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA.equals(nota.getModelo()));
            } else {
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                this.nota = null;
            }
        }
    }
    
    public UnicoButton getBotaoIncluirNotaManual() {
        if (botaoIncluirNotaManual == null){
            botaoIncluirNotaManual = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.INCLUIR);
            botaoIncluirNotaManual.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluirNotaManual.addActionListener(evento -> {
                limparCamposNota();
            });
        }
        return botaoIncluirNotaManual;
    }
    
    public UnicoButton getBotaoGravarNota() {
        if (botaoGravarNota == null) {
            botaoGravarNota = new UnicoButton(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""),
                    IconesFactory.Botoes.GRAVAR);
            botaoGravarNota.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoGravarNota.addActionListener(evento -> {
                gravarNota();
            });
        }
        return botaoGravarNota;
    }
        
    public void gravarNota(){
        ModeloNotaFiscal modelo = getComboModeloNota().getValor();
        if (!isSimplificado()) {
            if (getComboModeloNota().getValor() == null) {
                getComboModeloNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getComboModeloNota().requestFocus();
                return;
            } else {
                getComboModeloNota().marcarValido();
            }
            
            // an NF-e cannot be mixed with notes of another model
            final ModeloNotaFiscal modeloSelecionado = modelo;
            List<ConhecimentoTransporteNota> notas = getTableNotas().getFonteDados();
            if (notas.stream().anyMatch(notaAvaliar -> {
                if (!notaAvaliar.equals(nota) || notas.size() > 1) {
                    if (!notaAvaliar.getModelo().equals(modeloSelecionado)
                        && (modeloSelecionado.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)
                        || notaAvaliar.getModelo().equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA))) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            })) {
                MensagemSistema.showMensagemAtencao(
                XorStringDecoderA.decryptWithFixedKey(""),
                XorStringDecoderA.decryptWithFixedKey(""));
                getComboModeloNota().requestFocus();
                return;
            }
        } else {
            modelo = ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA;
            if (getTableEntrega().getSelectedRow() == -1) {
                MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
                return;
            }
        }

        if (Util.stringNullOrEmpty(getEditNumeroNota().getValorString())) {
            getEditNumeroNota().marcarInvalido(
                    XorStringDecoderA.decryptWithFixedKey(""));
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditNumeroNota().requestFocus();
            return;
        } else {
            getEditNumeroNota().marcarValido();
        }
        
        if (Util.stringNullOrEmpty(getEditSerieNota().getValorString())) {
            getEditSerieNota().marcarInvalido(
                    XorStringDecoderA.decryptWithFixedKey("")); 
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditSerieNota().requestFocus();
            return;
        } else {
            getEditSerieNota().marcarValido();            
        }
        
        if (getEditDataEmissaoNota().getLocalDate() == null){
            getEditDataEmissaoNota().marcarInvalido(
                    XorStringDecoderA.decryptWithFixedKey(""));
            MensagemSistema.showMensagemAtencao(
                    XorStringDecoderA.decryptWithFixedKey(""),
                    XorStringDecoderA.decryptWithFixedKey(""));
            getEditDataEmissaoNota().requestFocus();
            return;
        } else {
           getEditDataEmissaoNota().marcarValido();
        }
        
        if (modelo.equals(ModeloNotaFiscal.NOTA_FISCAL_ELETRONICA)){
            if (Util.stringNullOrEmpty(getEditChaveAcessoNota().getValorString())){
                getEditChaveAcessoNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getEditChaveAcessoNota().requestFocus();
                return;
            } else {
                String chaveAcesso = Util.apenasNumeros(getEditChaveAcessoNota().getValorString());
                if (chaveAcesso.length()!= 44){
                   getEditChaveAcessoNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    getEditChaveAcessoNota().requestFocus();
                    return;
                }
                String digitoVerificador = Util.digitoVerificador(chaveAcesso.substring(0, chaveAcesso.length() - 1), 1);
                if (!chaveAcesso.endsWith(digitoVerificador)){
                    getEditChaveAcessoNota().marcarInvalido(
                            XorStringDecoderA.decryptWithFixedKey(""));
                    MensagemSistema.showMensagemAtencao(
                            XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    getEditChaveAcessoNota().requestFocus();
                    return;    
                } else {
                    getEditChaveAcessoNota().marcarValido();
                }
            }
            
        } else {
            if (Util.stringNullOrEmpty(getEditCfopNota().getValorString())){
                getEditCfopNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getEditCfopNota().requestFocus();
                return;
            } else {
                getEditCfopNota().marcarValido();            
            }
        }
        
        if (Util.bigDecimalNullOrZero(getEditValorNota().getValor())){
                getEditValorNota().marcarInvalido(
                        XorStringDecoderA.decryptWithFixedKey(""));
                MensagemSistema.showMensagemAtencao(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
                getEditValorNota().requestFocus();
                return;
        } else {
            getEditValorNota().marcarValido();  
        }

        if (nota == null) {
            nota = new ConhecimentoTransporteNota();
            getTableNotas().getFonteDados().add(nota);
        }
        nota.setModelo(modelo);
        nota.setChaveAcesso(getEditChaveAcessoNota().getValorString());
        nota.setNumeroNota(getEditNumeroNota().getValorString());
        nota.setSerie(getEditSerieNota().getValorString());
        nota.setDataEmissaoNota(getEditDataEmissaoNota().getLocalDate());
        nota.setCfop(getEditCfopNota().getValorString());
        nota.setNumeroPedido(getEditNumeroPedidoNota().getValorString());
        nota.setNumeroRomaneio(getEditNumeroRomaneioNota().getValorString());
        nota.setBaseICMS(getEditBaseICMSNota().getValor());
        nota.setValorICMS(getEditValorICMSNota().getValor());
        nota.setBaseICMSST(getEditBaseICMSSTNota().getValor());
        nota.setValorICMSST(getEditValorICMSSTNota().getValor());
        nota.setPesoKG(getEditPesoKGNota().getValor());
        nota.setValorTotalProdutos(getEditValorTotalProdutosNota().getValor());
        nota.setValorNota(getEditValorNota().getValor());
        getTableNotas().fireTableDataChanged();
        limparCamposNota();
    }

    public void limparCamposNota(){
        nota = null;
        getEditChaveAcessoNota().setValor(null);
        getEditNumeroNota().setValor(null);
        getEditSerieNota().setValor(null);
        getEditDataEmissaoNota().setValor(null);
        getEditCfopNota().setValor(null);
        getEditNumeroPedidoNota().setValor(null);
        getEditNumeroRomaneioNota().setValor(null);
        getEditBaseICMSNota().setValor(BigDecimal.ZERO);
        getEditValorICMSNota().setValor(BigDecimal.ZERO);
        getEditBaseICMSSTNota().setValor(BigDecimal.ZERO);
        getEditValorICMSSTNota().setValor(BigDecimal.ZERO);
        getEditPesoKGNota().setValor(BigDecimal.ZERO);
        getEditValorTotalProdutosNota().setValor(BigDecimal.ZERO);
        getEditValorNota().setValor(BigDecimal.ZERO);
        getComboModeloNota().requestFocus();
    }
    
    public UnicoNumberField getEditBaseICMSNota() {
        if (editBaseICMSNota == null){
            editBaseICMSNota = new UnicoNumberField("", 
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editBaseICMSNota;
    }

    public UnicoNumberField getEditBaseICMSSTNota() {
        if (editBaseICMSSTNota == null){
            editBaseICMSSTNota = new UnicoNumberField("", 
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editBaseICMSSTNota;
    }
    
    public UnicoTextField getEditCfopNota() {
        if (editCfopNota == null){
            editCfopNota = new UnicoTextField(4,
                    XorStringDecoderA.decryptWithFixedKey(""));
            editCfopNota.setValidaComponenteAoGravar(false);
        }
        return editCfopNota;
    }

    public UnicoTextField getEditChaveAcessoNota() {
        if (editChaveAcessoNota == null){
            editChaveAcessoNota = new UnicoTextField(44,
                    XorStringDecoderA.decryptWithFixedKey(""));
            editChaveAcessoNota.setValidaComponenteAoGravar(false);
            editChaveAcessoNota.setObrigatorio(isSimplificado());
            editChaveAcessoNota.addValidador((campo, valor) -> {
               if (Util.stringNullOrEmpty(valor)){
                   return;
               } 
               String numeros = Util.apenasNumeros(valor);
               if (numeros.length()!= 44){
                   throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
               } 
               String digitoVerificador = Util.digitoVerificador(valor.substring(0, valor.length()- 1), 1);
               if (!valor.endsWith(digitoVerificador)){
                   throw new UnicoMensagemUsuarioException(
                        XorStringDecoderA.decryptWithFixedKey(""),
                        XorStringDecoderA.decryptWithFixedKey(""));
               }
            });            
        }
        return editChaveAcessoNota;
    }    
}
