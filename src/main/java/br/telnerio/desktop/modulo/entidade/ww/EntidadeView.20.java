package br.telnerio.desktop.modulo.entidade.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.LimiteCreditoEntidade;
import br.telnerio.commons.domain.pojo.conhecimento.EntidadeTipoUnidadeMedida;
import br.telnerio.commons.domain.pojo.entidade.ConfiguracaoLimiteCredito;
import br.telnerio.commons.domain.pojo.entidade.LimiteCreditoFormaPgmto;
import br.telnerio.commons.domain.pojo.enuns.conhecimento.TipoUnidadeMedida;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeDependenteRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoFormaPgmtoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.LimiteCreditoHistoricoRN;
import br.telnerio.commons.modulo.entidade.regranegocio.MetaVendaRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCheckBox;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEnumComboBox;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTable;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.tooltip.MensagemSistema;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderA;

public class EntidadeView extends UnicoFormPanel<Entidade> {

    private UnicoCheckBox chkPortador;
    private UnicoCheckBox chkMotorista;
    private UnicoCheckBox chkRepositor;
    private UnicoCheckBox chkComissionado;
    private Long idCliente;

    private UnicoTextField editNumeroCnh;
    private UnicoTextField editCategoriaCnh;
    private UnicoDateField editDataEmissaoCnh;
    private UnicoDateField editDataValidadeCnh;
    private UnicoTable<EntidadeTipoUnidadeMedida> tableUnidadeMedida;
    private UnicoEnumComboBox<TipoUnidadeMedida> comboTipoUnidadeMedida;
    private UnicoTextField editCodigoUnidade;
    private UnicoButton botaoGravarUnidade;
    private UnicoButton botaoIncluirUnidade;
    private UnicoButton botaoAlterarUnidade;
    private UnicoButton botaoExcluirUnidade;
    private EntidadeTipoUnidadeMedida tipoUnidadeMedida;

    private boolean liberarLimiteCreditoPorDependente(boolean ehEspecial){
        Entidade pai = null;
        // verifica se eh uma entidade dependente - caso positivo busca o cliente/pai a que este cliente esta associado
        if(!Util.longNullOuZero(getIdCliente())){
            pai = EntidadeDependenteRN.getInstance().getPaiDoDependente(getIdCliente());
        }

        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.LIMITE_CREDITO_FORMA_PGMTO)) {
            if (pai != null) {
                LimiteCreditoEntidade limiteCredito = EntidadeRN.getInstance().buscaLimiteCredito(pai.getId());

                if (limiteCredito == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return false;
                }
                BigDecimal valorPretendido = getEditValorLimiteCreditoPretendido().getValor();
                if (ehEspecial) {
                    valorPretendido = getEditValorLimiteCreditoPretendidoEspecial().getValor();
                }
                if (valorPretendido.compareTo(limiteCredito.getLimiteCredito()) >= 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return false;
                }
            }
        } else {

            if (pai != null) {
                ConfiguracaoLimiteCredito configLimiteCredito
                        = new ConfiguracaoLimiteCredito(Contexto.getInstance().getSessao().getFilial());
                List<LimiteCreditoFormaPgmto> limiteCreditoFormaPgmtos
                        = LimiteCreditoFormaPgmtoRN.getInstance()
                                .buscaLimitesFormaPgmtoDisponivel(pai.getId(), configLimiteCredito);

                LimiteCreditoFormaPgmto limiteFormaPgmto = null;

                Long idFormaPgmto = getComboFormaPgmto().getValorLong();
                if (ehEspecial) {
                    idFormaPgmto = getComboFormaPgmtoEspecial().getValorLong();
                }
                for (LimiteCreditoFormaPgmto limiteFormaPgmtoAux : limiteCreditoFormaPgmtos) {
                    if (limiteFormaPgmtoAux.getIdFormaPgmto().equals(idFormaPgmto)) {
                        limiteFormaPgmto = limiteFormaPgmtoAux;
                        break;
                    }
                }

                if (limiteFormaPgmto == null) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    if (ehEspecial) {
                        getComboFormaPgmtoEspecial().grabFocus();
                    } else {
                        getComboFormaPgmto().grabFocus();
                    }

                    return false;
                }

                BigDecimal valorPretendido = getEditValorLimiteCreditoPretendido().getValor();

                if (ehEspecial) {
                    valorPretendido = getEditValorLimiteCreditoPretendidoEspecial().getValor();
                }

                if (valorPretendido.compareTo(limiteFormaPgmto.getValorLimiteCredito()) >= 0) {
                    MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""),
                            XorStringDecoderA.decryptWithFixedKey(""));
                    return false;
                }
            }
        }
        return true;
    }

    private void limparCamposLimiteCreditoHistorico() {
        getEditValorLimiteCreditoPretendido().setValor(BigDecimal.ZERO);
        getEditValorLimiteCreditoPretendidoEspecial().setValor(BigDecimal.ZERO);
        getEditDataLiberacaoEspecialInicial().setValor(null);
        getEditDataLiberacaoEspecialFinal().setValor(null);
        getComboFormaPgmto().setValor(null);
        getComboFormaPgmtoEspecial().setValor(null);

        getComboFormaPgmto().marcarValido();
        getComboFormaPgmtoEspecial().marcarValido();

        getEditValorLimiteCreditoPretendido().grabFocus();

    }

    public void carregaHistoricoLimiteCredito(Entidade entidade) throws UnicoMensagemUsuarioException {
        if (entidade != null) {
            getEditValorLimiteCreditoAtual().setValor(entidade.getLimiteCredito());
            getEditValorLimiteCreditoEspecialAtual().setValor(entidade.getLimiteCreditoEspecial());
            getEditDataAtualLiberacaoEspecialInicial().setValor(entidade.getValidadeInicialCreditoEspecial());
            getEditDataAtualLiberacaoEspecialFinal().setValor(entidade.getValidadeFinalCreditoEspecial());

            getTableLimiteCreditoHistorico().setFonteDados(LimiteCreditoHistoricoRN.getInstance().buscarHistoricoLimitesPorIdCliente(idCliente));
            getTableLimiteCreditoHistorico().fireTableDataChanged();
        }
    }

    public void carregaMetasVendas(Entidade entidade) throws UnicoMensagemUsuarioException {
        getTableMetasVendas().setFonteDados(MetaVendaRN.getInstance().buscaListaMetasVendaAtualizadas(entidade.getId()));
        getTableMetasVendas().fireTableDataChanged();

    }

    public UnicoCheckBox getChkComissionado() {
        if (chkComissionado == null)  {
            chkComissionado = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkComissionado;
    }

    public UnicoCheckBox getChkMotorista() {
        if (chkMotorista == null)  {
            chkMotorista = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkMotorista;
    }

    public UnicoCheckBox getChkPortador() {
        if (chkPortador == null)  {
            chkPortador = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkPortador;
    }

    public UnicoCheckBox getChkRepositor() {
        if (chkRepositor == null)  {
            chkRepositor = new UnicoCheckBox(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
        }
        return chkRepositor;
    }

    public UnicoTextField getEditNumeroCnh() {
        if(editNumeroCnh == null) {
            editNumeroCnh = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editNumeroCnh;
    }

    public UnicoTextField getEditCategoriaCnh() {
        if(editCategoriaCnh == null) {
            editCategoriaCnh = new UnicoTextField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editCategoriaCnh;
    }

    public UnicoDateField getEditDataEmissaoCnh() {
        if(editDataEmissaoCnh == null) {
            editDataEmissaoCnh = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataEmissaoCnh;
    }

    public UnicoDateField getEditDataValidadeCnh() {
        if(editDataValidadeCnh == null) {
            editDataValidadeCnh = new UnicoDateField(XorStringDecoderA.decryptWithFixedKey(""));
        }
        return editDataValidadeCnh;
    }

    public UnicoTable<EntidadeTipoUnidadeMedida> getTableUnidadeMedida() {
        if (tableUnidadeMedida == null) {
            tableUnidadeMedida = new UnicoTable<>(getColunasTableUnidadeMedida());

            tableUnidadeMedida.getColumnModel().getColumn(0).setPreferredWidth(50);
            tableUnidadeMedida.getColumnModel().getColumn(1).setPreferredWidth(50);

            tableUnidadeMedida.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent evento) {
                    if (evento.getClickCount() == 2) {
                        alterarUnidadeSelecionada();
                    }
                }
            });
        }
        return tableUnidadeMedida;
    }

    public void alterarUnidadeSelecionada() {
        if (getTableUnidadeMedida().getSelectedRow() < 0) {
            return;
        }

        tipoUnidadeMedida = (EntidadeTipoUnidadeMedida) getTableUnidadeMedida().getModelo().get(getTableUnidadeMedida().getSelectedRow());

        getComboTipoUnidadeMedida().setValor(tipoUnidadeMedida.getTipoUnidade());
        getEditCodigoUnidade().setValor(tipoUnidadeMedida.getCodigo());
        getComboTipoUnidadeMedida().requestFocus();
    }

    public List<UnicoTableModelTwoColuna> getColunasTableUnidadeMedida() {
        List<UnicoTableModelTwoColuna> colunas = new ArrayList<>();

        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));
        colunas.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey("")));

        return colunas;
    }

    public UnicoEnumComboBox<TipoUnidadeMedida> getComboTipoUnidadeMedida() {
        if (comboTipoUnidadeMedida == null) {
            comboTipoUnidadeMedida = new UnicoEnumComboBox<>(TipoUnidadeMedida.class, XorStringDecoderA.decryptWithFixedKey(""));
            comboTipoUnidadeMedida.setValidaComponenteAoGravar(false);
            comboTipoUnidadeMedida.setObrigatorio(true);
            comboTipoUnidadeMedida.setValorDefault(TipoUnidadeMedida.UNIDADE);
        }
        return comboTipoUnidadeMedida;
    }

    public UnicoTextField getEditCodigoUnidade() {
        if (editCodigoUnidade == null) {
            editCodigoUnidade = new UnicoTextField(6, XorStringDecoderA.decryptWithFixedKey(""));
            editCodigoUnidade.setValidaComponenteAoGravar(false);
            editCodigoUnidade.setObrigatorio(true);
        }
        return editCodigoUnidade;
    }

    public UnicoButton getBotaoAlterarUnidade() {
        if (botaoAlterarUnidade == null) {
            botaoAlterarUnidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.ALTERAR);
            botaoAlterarUnidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoAlterarUnidade.addActionListener((ActionEvent evento) -> {
                alterarUnidadeSelecionada();
            });
        }
        return botaoAlterarUnidade;
    }

    public UnicoButton getBotaoExcluirUnidade() {
        if (botaoExcluirUnidade == null) {
            botaoExcluirUnidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.EXCLUIR);
            botaoExcluirUnidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoExcluirUnidade.addActionListener((ActionEvent evento) -> {
                excluirUnidadesSelecionadas();
            });
        }
        return botaoExcluirUnidade;
    }

    public void excluirUnidadesSelecionadas() {

        int opcaoEscolhida = MensagemSistema.showMensagemPerguntaOKCANCEL(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));

        // 2 indica que o usuario cancelou
        if (opcaoEscolhida == 2) {
            return;
        }

        int[] linhasSelecionadas = getTableUnidadeMedida().getSelectedRows();
        if (linhasSelecionadas.length > 0) {
            List<EntidadeTipoUnidadeMedida> excluiObjetos = new ArrayList<>();
            for (int posicao : linhasSelecionadas) {
                excluiObjetos.add((EntidadeTipoUnidadeMedida) getTableUnidadeMedida().getFonteDados().get(posicao));
            }
            for (EntidadeTipoUnidadeMedida tipoEscolhido : excluiObjetos) {
                getTableUnidadeMedida().getFonteDados().remove(tipoEscolhido);
            }
        }
        getTableUnidadeMedida().fireTableDataChanged();
        limparCamposUnidade();
    }

    public void limparCamposUnidade() {
        tipoUnidadeMedida = null;
        getEditCodigoUnidade().setValor(null);
        getComboTipoUnidadeMedida().requestFocus();
    }

    public UnicoButton getBotaoGravarUnidade() {
        if (botaoGravarUnidade == null) {
            botaoGravarUnidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.GRAVAR);
            botaoGravarUnidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoGravarUnidade.addActionListener((ActionEvent evento) -> {
                gravarUnidade();
            });
        }
        return botaoGravarUnidade;
    }

    public void gravarUnidade() {

        if(Util.stringNullOrEmpty(getEditCodigoUnidade().getValorString())) {
            getEditCodigoUnidade().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        if(getComboTipoUnidadeMedida().getValor() == null) {
            getComboTipoUnidadeMedida().requestFocus();
            MensagemSistema.showMensagemAtencao(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""));
            return;
        }

        if (tipoUnidadeMedida == null) {
            tipoUnidadeMedida = new EntidadeTipoUnidadeMedida();
            getTableUnidadeMedida().getModelo().add(tipoUnidadeMedida);
        }

        tipoUnidadeMedida.setCodigo(getEditCodigoUnidade().getValorString());
        tipoUnidadeMedida.setTipoUnidade((TipoUnidadeMedida)getComboTipoUnidadeMedida().getValor());

        getTableUnidadeMedida().fireTableDataChanged();
        limparCamposUnidade();
    }

    public UnicoButton getBotaoIncluirUnidade() {
        if (botaoIncluirUnidade == null) {
            botaoIncluirUnidade = new UnicoButton(XorStringDecoderA.decryptWithFixedKey(""), XorStringDecoderA.decryptWithFixedKey(""), IconesFactory.Botoes.INCLUIR);
            botaoIncluirUnidade.setNomeAcao(XorStringDecoderA.decryptWithFixedKey(""));
            botaoIncluirUnidade.addActionListener((ActionEvent evento) -> {
                limparCamposUnidade();            });
        }
        return botaoIncluirUnidade;
    }

}
