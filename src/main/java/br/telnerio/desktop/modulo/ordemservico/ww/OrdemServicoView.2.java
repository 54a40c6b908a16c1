package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.BeanUtil;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ConfiguracaoOrdemServico;
import br.telnerio.commons.domain.pojo.Entidade;
import br.telnerio.commons.domain.pojo.Extras;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.QuantidadeCampoExtra;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoObjetoConfOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.regranegocio.ConfiguracaoCampoExtraCommonRN;
import br.telnerio.commons.domain.regranegocio.ExtrasCommonRN;
import br.telnerio.commons.domain.regranegocio.ValorCampoExtraCommonRN;
import br.telnerio.commons.modulo.cadastros.regranegocio.ExtrasRN;
import br.telnerio.commons.modulo.entidade.regranegocio.EntidadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.AreaRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.ConfiguracaoOrdemServicoRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.PrioridadeRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.TipoProblemaRN;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoExtraComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import unnamed.StringDecoder;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {

    private UnicoFormPanel<?> panelGeral;
    private UnicoCadastroLista<OrdemServicoImagem> cadastroArquivos;
    private OrdemServicoViewItem ordemServicoViewItemProduto;
    private OrdemServicoViewItem ordemServicoViewItemServico;
    private final ConfiguracaoOrdemServico configuracaoOrdemServico;
    private Long idEntidadeAnterior;
    private Long idObjetoAnterior;

    OrdemServicoViewItem getOrdemServicoViewItemProduto() {
        if (ordemServicoViewItemProduto == null) {
            ordemServicoViewItemProduto = new OrdemServicoViewItem(this) {
                @Override
                public TipoRegistroProduto getTipoItem() {
                    return TipoRegistroProduto.PRODUTO;
                }

                @Override
                public void atualizaTotal(boolean recalcular) throws UnicoMensagemUsuarioException {
                    super.atualizaTotal(recalcular);
                    OrdemServicoView.this.calcularTotais(recalcular);
                }
            };
        }
        return ordemServicoViewItemProduto;
    }

    OrdemServicoViewItem getOrdemServicoViewItemServico() {
        if (ordemServicoViewItemServico == null) {
            ordemServicoViewItemServico = new OrdemServicoViewItem(this) {
                @Override
                public TipoRegistroProduto getTipoItem() {
                    return TipoRegistroProduto.SERVICO;
                }

                @Override
                public void atualizaTotal(boolean recalcular) throws UnicoMensagemUsuarioException {
                    super.atualizaTotal(recalcular);
                    OrdemServicoView.this.calcularTotais(recalcular);
                }
            };
        }
        return ordemServicoViewItemServico;
    }

    @Override
    public OrdemServico getObjeto() throws UnicoMensagemUsuarioException {
        OrdemServico objeto = super.getObjeto();
        if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.PRODUTO)) {
            if (getEditProduto().getValor() != null) {
                objeto.setIdProduto(getEditProduto().getValor().getId());
                objeto.setDescricaoItem(getEditProduto().getTextDisplay().getValorString());
            }
        } else if (configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
            if (getTxtObjeto().getValor() != null) {
                if (ExtrasRN.getInstance().buscarPorNomeTabela(StringDecoder.decode("")) != null) {
                    objeto.setDescricaoItem(getTxtDetalheObjeto().getValorSring());
                } else {
                    objeto.setDescricaoItem(getTxtObjeto().getTextDisplay().getValorString());
                }
            } else {
                objeto.setDescricaoItem(null);
            }
        }

        objeto.setImagens(getTableImagens().getFonteDados());
        objeto.setImagens(getTableImagens().getFonteDados());
        if (cadastroArquivos != null) {
            objeto.setArquivos(cadastroArquivos.getTable().getFonteDados());
        }
        objeto.setValoresExtras(getPanelCampoExtra().getValores());
        return objeto;
    }

    @Override
    public void populaView(OrdemServico ordemServico) throws UnicoMensagemUsuarioException {
        if (ordemServico != null) {
            if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                if (StatusOrdemServico.FATURADA.getId().equals(ordemServico.getStatus())) {
                    addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
                    getFormFaturamento().pack();
                    add(StringDecoder.decode(""), this.getFormFaturamento(), false);
                }
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OS_ORCAMENTO)) {
                StatusOrdemServico statusAtual = EnumUtils.getPorId(StatusOrdemServico.class, ordemServico.getStatus());
                boolean habilitarOrcamento = statusAtual.in(StatusOrdemServico.ORCAMENTO, StatusOrdemServico.ABERTA)
                        || this.getTransacao().getModo() == 7;
                getFormOrcamento().setEnabled(habilitarOrcamento);
            }

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONDICAO_PAGAMENTO_POR_TIPO_DOCUMENTO)) {
                getComboTipoDocumentoFinanceiro().setValor(ordemServico.getIdTipoDocumentoFinanceiro());
            }

            if (configuracaoOrdemServico != null && configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
                idEntidadeAnterior = ordemServico.getIdCliente();
                idObjetoAnterior = ordemServico.getIdObjeto();
            }

        }


        if (configuracaoOrdemServico != null && configuracaoOrdemServico.getTipoObjeto().equals(TipoObjetoConfOrdemServico.OBJETO)) {
            getTxtObjeto().configurarComportamentoInativo(this.getTransacao().getModo());
            getTxtObjeto().setConfiguracaoOrdemServico(configuracaoOrdemServico);
        }

        getEditUsuarioAprovacaoReprovavao().setEnabled(false);

        boolean incluirInativos = this.getTransacao().getModo() == 4 ||
                this.getTransacao().getModo() == 2;

        getComboArea().setCarregarComboboxListener(() -> AreaRN.getInstance().getCombo(incluirInativos));
        getComboPrioridade().setCarregarComboboxListener(() -> PrioridadeRN.getInstance().getCombo(incluirInativos));
        getComboTipoProblema().setCarregarComboboxListener(() -> TipoProblemaRN.getInstance().getCombo(incluirInativos));

        getTxtAtendente().configurarComportamentoInativo(this.getTransacao().getModo());
        getTxtCliente().configurarComportamentoInativo(this.getTransacao().getModo());

        // Imagens e arquivos sem conteúdo são carregados a partir do caminho local
        if (Objects.nonNull(ordemServico)) {
            Consumer<OrdemServicoImagem> tratarImagem = (OrdemServicoImagem imagem) -> {
                if (Objects.isNull(imagem.getArquivo()) && (!Util.stringNullOrEmpty(imagem.getCaminho()))) {
                    try {
                        imagem.setArquivo(Util.file2ByteArray(new File(imagem.getCaminho())));
                    } catch (UnicoMensagemUsuarioException e) {
                        UnicoTratamentoExcecao.tratarErro(e);
                    }
                }
            };

            if (!Util.listNullOrEmpty(ordemServico.getImagens())) {
                ordemServico.getImagens().forEach(tratarImagem);
            }

            if (!Util.listNullOrEmpty(ordemServico.getArquivos())) {
                ordemServico.getArquivos().forEach(tratarImagem);
            }
        }


        super.populaView(ordemServico);

        List camposExtra;
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.CONFIGURADOR_CAMPOS_ADICIONAIS)
                && !Util.listNullOrEmpty(camposExtra = ConfiguracaoCampoExtraCommonRN.getInstance().buscarPorPrograma(602))) {
            UnicoFormPanel painelExtras = new UnicoFormPanel();
            painelExtras.add(StringDecoder.decode(""), getPanelCampoExtra());

            getPanelCampoExtra().setListaCampoExtra(camposExtra);
            addNovaTab(StringDecoder.decode(""), StringDecoder.decode(""));
            add(StringDecoder.decode(""), painelExtras, true);

            if (ordemServico != null && ordemServico.getId() != null) {
                List valoresExtra = ValorCampoExtraCommonRN.getInstance().buscarPorProgramaIdRegistro(602, ordemServico.getId());
                getPanelCampoExtra().setValores(valoresExtra);
            }

            painelExtras.setEnabled(getTransacao().isTranscaoEditavel());
        }

        if (getFormOrcamento().isEnabled()) {
            getComboSituacaoOrcamento().setEnabled(getChkOrcamento().isSelected());
            getTxtValidadeOrcamento().setEnabled(getChkOrcamento().isSelected());
        }

        if (ordemServico == null) {
            Long idEntidade = Contexto.getInstance().getUsuario().getIdEntidade();
            Entidade entidade = EntidadeRN.getInstance().buscarPorId(idEntidade);
            if (entidade != null && entidade.getTecnico() != null && entidade.getTecnico().equals(1)) {
                getTxtAtendente().setValor(idEntidade);
            }

        } else {
            getTableImagens().setFonteDados(ordemServico.getImagens());
            getTxtPercDescontoSubTotal().setValor(ordemServico.getPercentualDescontoSubtotal());
            getTxtDescontoSubTotal().setValor(ordemServico.getDescontoSubTotal());
            getTxtValorLiquido().setValor(ordemServico.getValor());
            getTxtAbertura().setEnabled(StatusOrdemServico.ABERTA.getId().equals(ordemServico.getStatus()));

            if (configuracaoOrdemServico != null && !configuracaoOrdemServico.isPedirPrimeiroObjeto()) {
                if (!Util.longNullOuZero(getTxtCliente().getValor())) {
                    Entidade entidade = EntidadeRN.getInstance().buscarPorId(getTxtCliente().getValor());
                    if (entidade != null) {
                        getTxtObjeto().filtrarPorIdCliente(entidade.getId());
                    }
                }
            }
        }
    }

    public UnicoFormPanel<?> getFormGeral() {
        if (panelGeral == null) {
            panelGeral = new UnicoFormPanel();
            UnicoForm form = new UnicoForm();

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.OS_ORCAMENTO)) {
                form.addFormComponente(StringDecoder.decode(""), "", this.getFormOrcamento(), true);
            }

            form.addFormComponente(StringDecoder.decode(""), "", getTxtDocumento(), 10, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAbertura(), 18, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAgendamento(), 18, false);
            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtPrevisaoConclusao(), 12, true);

            if (configuracaoOrdemServico.isUsarArea()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboArea(), 100, true);
            }

            if (configuracaoOrdemServico.isUsarPrioridade()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboPrioridade(), 100, true);
            }

            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtAtendente(), 80, true);

            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.SEGUNDO_COMISSIONADO)) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtVendedor2(), 80, true);
            }

            if (configuracaoOrdemServico.isPedirPrimeiroObjeto()) {
                form.addFormComponente(StringDecoder.decode(""), getFormObjeto(), true);
                form.addFormComponente(StringDecoder.decode(""), getFormCliente(), true);
            } else {
                form.addFormComponente(StringDecoder.decode(""), getFormCliente(), true);
                form.addFormComponente(StringDecoder.decode(""), getFormObjeto(), true);
            }

            if (configuracaoOrdemServico.isUsarCaracteristicas()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtCaracteristicaItem(), 96, true);
            }

            if (configuracaoOrdemServico.isUsarTipoProblema()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getComboTipoProblema(), 60, true);
            }

            form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtProblemaDescrito(), 96, 5, true);

            if (configuracaoOrdemServico.isUsarDataHoraEntradaSaida()) {
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataHoraEntrada(), 19, false);
                form.addFormComponente(StringDecoder.decode(""), StringDecoder.decode(""), getTxtDataHoraSaida(), 19, true);
            }

            String tabelaCampoExtra = ConfiguracaoOrdemServicoRN.getInstance().getTabelaCampoExtra(Contexto.getInstance().getFilial().getId());
            Extras extras;
            if ((extras = ExtrasCommonRN.getInstance().buscarPorNomeTabela(tabelaCampoExtra)) != null) {
                Map<String, UnicoForm> formsPorGrupo = new LinkedHashMap<>(2);
                int tamanhoAba = 1;
                for (int p = 1; p <= QuantidadeCampoExtra.ORDEM_SERVICO.getQuantidade(); p++) {
                    String campo = StringDecoder.decode("") + p;
                    String nome = (String) BeanUtil.get(extras, campo);
                    if (!Util.stringNullOrEmpty(nome)) {
                        if (!nome.contains(StringDecoder.decode(""))) {
                            String nomeAba = StringDecoder.decode("") + (tamanhoAba <= 8 ? "" : "");

                            // Reaproveita o formulário do grupo ou cria um novo
                            UnicoForm formTipoEntidade;
                            if ((formTipoEntidade = formsPorGrupo.get(nomeAba)) == null) {
                                formTipoEntidade = new UnicoForm();
                                formTipoEntidade.setMargem(0, 0, 0, 0);
                                formsPorGrupo.put(nomeAba, formTipoEntidade);
                            }

                            UnicoExtraComponente extraComponente = new UnicoExtraComponente(StringDecoder.decode("") + p, tabelaCampoExtra, StringDecoder.decode(""), false, false);
                            extraComponente.setTamanhoMaximoComponenteTexto(50000);
                            formTipoEntidade.addFormComponente(StringDecoder.decode("") + p, extraComponente, true);
                            tamanhoAba++;
                        }
                    }
                }
                for (Map.Entry<String, UnicoForm> elem : formsPorGrupo.entrySet()) {
                    form.addFormComponente(elem.getKey(), elem.getValue(), false);
                }
            }

            panelGeral.add(StringDecoder.decode(""), form, true);
        }

        return panelGeral;
    }
}
