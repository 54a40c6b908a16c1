package br.telnerio.desktop.modulo.ordemservico.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.FamiliaProduto;
import br.telnerio.commons.domain.pojo.FamiliaProdutoPautaPreco;
import br.telnerio.commons.domain.pojo.OrdemServico;
import br.telnerio.commons.domain.pojo.OrdemServicoImagem;
import br.telnerio.commons.domain.pojo.OrdemServicoItem;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.TipoArquivoOS;
import br.telnerio.commons.domain.pojo.enuns.TipoEntidade;
import br.telnerio.commons.domain.regranegocio.FamiliaProdutoPautaPrecoRN;
import br.telnerio.commons.domain.regranegocio.ProdutoPautaPrecoRN;
import br.telnerio.commons.modulo.produto.regranegocio.FamiliaProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.PanelCampoExtra;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoCadastroLista;
import br.telnerio.desktop.UnicoDateField;
import br.telnerio.desktop.UnicoEntidadeComponente;
import br.telnerio.desktop.UnicoForm;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.UnicoTableModelTwoColuna;
import br.telnerio.desktop.UnicoTextField;
import br.telnerio.desktop.modulo.vendas.ww.ControleLiberacaoPorUsuarioSupervisor;
import br.telnerio.desktop.modulo.vendas.ww.VerificaDocumentosAtrasadosNaVenda;
import br.telnerio.desktop.modulo.vendas.ww.VerificaMensagemClienteNaVenda;
import br.telnerio.desktop.util.UtilDesktop;
import java.awt.Dimension;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import javax.swing.JFileChooser;

import unnamed.XorStringDecoderA;

public class OrdemServicoView extends UnicoFormPanel<OrdemServico> {

    private boolean jaMostrouMensagemLimiteCredito;
    private UnicoEntidadeComponente txtVendedor2;
    private UnicoCadastroLista<OrdemServicoImagem> cadastroArquivos;
    private UnicoTextField txtDescricaoArquivo;
    private UnicoTextField txtCaminhoArquivo;
    private UnicoButton btnBuscarArquivo;
    private UnicoButton btnAbrirArquivo;
    private UnicoDateField txtValidadeOrcamento;
    private final boolean aplicaRegraPafEcfOuPafNfce;
    private ControleLiberacaoPorUsuarioSupervisor controleLiberacaoPorUsuarioSupervisor;
    private VerificaDocumentosAtrasadosNaVenda verificacaoClienteComAtraso;
    private VerificaMensagemClienteNaVenda verificaMensagemCliente;
    private PanelCampoExtra panelCampoExtra;
    private final boolean pauta1Ativa;
    private final boolean pauta2Ativa;
    private final boolean pauta3Ativa;
    private final boolean pauta4Ativa;

    private boolean carregandoOSEmTela;

    private boolean validarDocumentosEmAtraso = true;
    private boolean limiteCreditoJaVerificado;

    private UnicoDateField getTxtValidadeOrcamento() {
        if (txtValidadeOrcamento == null) {
            txtValidadeOrcamento = new UnicoDateField(XorStringDecoderA.decode(""));
        }
        return txtValidadeOrcamento;
    }

    boolean isRegistraD4() {
        if (aplicaRegraPafEcfOuPafNfce && (getOrdemServicoViewItemProduto().getTable().getRowCount()
                + getOrdemServicoViewItemServico().getTable().getRowCount()) > 0) {
            return true;
        }
        return false;
    }

    private UnicoFormPanel getPanelArquivos() {
        UnicoForm form = new UnicoForm("");
        form.addFormComponente(
                "", XorStringDecoderA.decode(""), getTxtDescricaoArquivo(), 70, false,
                true);
        form.addFormComponente(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), getTxtCaminhoArquivo(), 70, false, false);
        form.addFormComponente(XorStringDecoderA.decode(""), getBtnBuscarArquivo(), 5, false);

        cadastroArquivos = new UnicoCadastroLista<OrdemServicoImagem>(
                OrdemServicoImagem.class, getColunasArquivos());
        cadastroArquivos.setFormCampos(form);
        cadastroArquivos.setIncluirObjetoListener((objeto, objetoAnterior) -> {
            if (objeto != null) {
                if (!Files.exists(Paths.get(objeto.getCaminho()))) {
                    throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode("") + objeto.getCaminho()
                            + XorStringDecoderA.decode(""));
                }

                objeto.setCaminhoOriginal(objeto.getCaminho());
                objeto.setArquivo(Util.file2ByteArray(new File(objeto.getCaminho())));
                objeto.setTipoArquivo(TipoArquivoOS.ARQUIVO);
            }
            return objeto;
        });

        cadastroArquivos.getTableBotoesPanel().addBotao(getBtnAbrirArquivo());
        addTableBinding(XorStringDecoderA.decode(""), cadastroArquivos.getTable());

        cadastroArquivos.setPreferredSize(new Dimension(850, 300));

        UnicoFormPanel panel = new UnicoFormPanel<>();
        panel.add(XorStringDecoderA.decode(""), cadastroArquivos, true);
        return panel;
    }

    UnicoCadastroLista<OrdemServicoImagem> getCadastroArquivos() {
        return cadastroArquivos;
    }

    private List<UnicoTableModelTwoColuna> getColunasArquivos() {
        List<UnicoTableModelTwoColuna> cols = new ArrayList<UnicoTableModelTwoColuna>();
        cols.add(new UnicoTableModelTwoColuna("", XorStringDecoderA.decode(""), 100));
        cols.add(new UnicoTableModelTwoColuna(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), 100));
        return cols;
    }

    private UnicoTextField getTxtDescricaoArquivo() {
        if (txtDescricaoArquivo == null) {
            txtDescricaoArquivo = new UnicoTextField(100, XorStringDecoderA.decode(""));
            txtDescricaoArquivo.setObrigatorio(true);
        }
        return txtDescricaoArquivo;
    }

    private UnicoTextField getTxtCaminhoArquivo() {
        if (txtCaminhoArquivo == null) {
            txtCaminhoArquivo = new UnicoTextField(2048, XorStringDecoderA.decode(""));
            txtCaminhoArquivo.setObrigatorio(true);
        }
        return txtCaminhoArquivo;
    }

    private UnicoButton getBtnBuscarArquivo() {
        if (btnBuscarArquivo == null) {
            btnBuscarArquivo = new UnicoButton(null, XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            btnBuscarArquivo.setFocusable(false);
            btnBuscarArquivo.addActionListener((evento) -> {
                buscarArquivo();
            });
        }
        return btnBuscarArquivo;
    }

    private void buscarArquivo() {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        int result = chooser.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            getTxtCaminhoArquivo().setText(chooser.getSelectedFile().getPath());
        }
    }

    UnicoButton getBtnAbrirArquivo() {
        if (btnAbrirArquivo == null) {
            btnAbrirArquivo = new UnicoButton(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""), IconesFactory.Botoes.ABRIRPASTA);
            btnAbrirArquivo.addActionListener((evento) -> {
                OrdemServicoImagem objetoSelecionado;
                if ((objetoSelecionado = cadastroArquivos.getTable().getObjetoSelecionado()) != null) {
                    if (Files.exists(Paths.get(objetoSelecionado.getCaminho()))) {
                        UtilDesktop.abrirArquivoProgramaPadrao(objetoSelecionado.getCaminho());
                    }
                }
            });
        }
        return btnAbrirArquivo;
    }

    /**
     * This method initializes txtVendedor2
     *
     * @return {@link br.telnerio.desktop.UnicoEntidadeComponente}
     */
    public UnicoEntidadeComponente getTxtVendedor2() {
        if (txtVendedor2 == null) {
            txtVendedor2 = new UnicoEntidadeComponente(TipoEntidade.COMISSIONADO);
        }
        return txtVendedor2;
    }

    /**
     * Verifica se a pauta de preço por item esta ativa.
     *
     * @return true caso esteja ativa
     */
    boolean isHabilitadoPautaPrecoItem() {
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_ITEM);
    }

    private PanelCampoExtra getPanelCampoExtra() {
        if (panelCampoExtra == null) {
            panelCampoExtra = new PanelCampoExtra(602);
        }
        return panelCampoExtra;
    }

    private Long buscaPautaAtacarejoFamilia(Produto produtoReferencia, FamiliaProduto familia) {
        // se tiver pauta no item retorna nulo
        if (isFamiliaTemPautaQuantidadeMinima(familia) && !isProdutoTemPautaQuantidadeMinima(produtoReferencia)) {
            BigDecimal quantidadeTotalVendida = BigDecimal.ZERO;
            for (OrdemServicoItem item : getItens()) {
                if (item.isCancelado()) {
                    continue;
                }
                if (item.getIdFamilia() != null && item.getIdFamilia().equals(familia.getId())) {
                    Produto produto = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());
                    if (produto != null && !isProdutoTemPautaQuantidadeMinima(produto)) {
                        quantidadeTotalVendida = quantidadeTotalVendida.add(item.getQuantidade());
                    }
                }
            }

            Map<BigDecimal, Long> pautas = new TreeMap<BigDecimal, Long>();
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                List<FamiliaProdutoPautaPreco> pautasFamilia = FamiliaProdutoPautaPrecoRN.getInstance().buscarListaPorIdFamiliaFilial(familia.getId());
                if (!Util.listNullOrEmpty(pautasFamilia)) {
                    pautasFamilia.forEach(i -> pautas.put(i.getQuantidade(), i.getIdPauta()));
                }
            } else {
                if (pauta1Ativa) {
                    pautas.put(familia.getQuantidadePauta1(), 1l);
                }
                if (pauta2Ativa) {
                    pautas.put(familia.getQuantidadePauta2(), 2l);
                }
                if (pauta3Ativa) {
                    pautas.put(familia.getQuantidadePauta3(), 3l);
                }
                if (pauta4Ativa) {
                    pautas.put(familia.getQuantidadePauta4(), 4l);
                }
            }
            Long idPauta = null;
            for (Map.Entry<BigDecimal, Long> pauta : pautas.entrySet()) {
                if (pauta.getKey().compareTo(BigDecimal.ZERO) > 0) {
                    if (quantidadeTotalVendida.compareTo(pauta.getKey()) >= 0) {
                        idPauta = pauta.getValue();
                    }
                }
            }
            return idPauta;
        }
        return null;
    }

    public void atualizaProdutosAtacarejo(OrdemServicoItem ordemServicoItem) throws UnicoMensagemUsuarioException {
        // FUNC - ATACAREJO
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            return; // não é ativa, não faz nada.
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(ordemServicoItem.getIdproduto());
        if (!isProdutoTemPautaQuantidadeMinima(produto)) {
            return;
        }

        for (OrdemServicoItem item : getItens()) {
            if (item.getIdproduto().equals(produto.getId())) {
                atualizarPreco(item, produto);
            }
        }

    }

    public void atualizaProdutosAtacarejoFamilia(OrdemServicoItem ordemServicoItem) throws UnicoMensagemUsuarioException {
        // FUNC - ATACAREJO
        if (!FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.ATACAREJO)) {
            return; // não é ativa, não faz nada.
        }
        Produto produto = ProdutoRN.getInstance().buscarPorId(ordemServicoItem.getIdproduto());
        if (isProdutoTemPautaQuantidadeMinima(produto)) {
            return; // se tiver pauta por produto, n deve aplicar.
        }

        // se não tiver pauta no produto, deve aplicar na família.
        FamiliaProduto familia = FamiliaProdutoRN.getInstance().buscarPorId(produto.getIdFamilia());
        if (familia == null || !isFamiliaTemPautaQuantidadeMinima(familia)) {
            return; // se não tiver pauta na família, não faz nada.
        }

        for (OrdemServicoItem item : getItens()) {
            if (item.isCancelado()) {
                continue;
            }

            if (item.getIdFamilia() != null && item.getIdFamilia().equals(familia.getId())) {
                Produto produtoAtu = ProdutoRN.getInstance().buscarPorId(item.getIdproduto());

                if (produtoAtu != null && !isProdutoTemPautaQuantidadeMinima(produtoAtu)) {
                    atualizarPreco(item, produtoAtu);
                }
            }
        }
        calcularTotais(true);
    }

    private boolean isProdutoTemPautaQuantidadeMinima(Produto produto) {
        if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
            return ProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(
                    produto.getId(), Contexto.getInstance().getFilial().getId());
        } else {
            BigDecimal quantidadePauta = BigDecimal.ZERO;
            if (pauta1Ativa) {
                quantidadePauta = quantidadePauta.add(produto.getQuantidadePauta1());
            }
            if (pauta2Ativa) {
                quantidadePauta = quantidadePauta.add(produto.getQuantidadePauta2());
            }
            if (pauta3Ativa) {
                quantidadePauta = quantidadePauta.add(produto.getQuantidadePauta3());
            }
            if (pauta4Ativa) {
                quantidadePauta = quantidadePauta.add(produto.getQuantidadePauta4());
            }
            return quantidadePauta.compareTo(BigDecimal.ZERO) > 0;
        }
    }

    private boolean isFamiliaTemPautaQuantidadeMinima(FamiliaProduto familia) {
        if (familia != null) {
            if (FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO_CADASTRO)) {
                return FamiliaProdutoPautaPrecoRN.getInstance().isPossuiQuantidadeMinima(familia.getId());
            } else {
                BigDecimal quantidadePauta = BigDecimal.ZERO;
                if (pauta1Ativa) {
                    quantidadePauta = quantidadePauta.add(familia.getQuantidadePauta1());
                }
                if (pauta2Ativa) {
                    quantidadePauta = quantidadePauta.add(familia.getQuantidadePauta2());
                }
                if (pauta3Ativa) {
                    quantidadePauta = quantidadePauta.add(familia.getQuantidadePauta3());
                }
                if (pauta4Ativa) {
                    quantidadePauta = quantidadePauta.add(familia.getQuantidadePauta4());
                }
                return quantidadePauta.compareTo(BigDecimal.ZERO) > 0;
            }
        }
        return false;
    }

    public boolean isJaMostrouMensagemLimiteCredito() {
        return jaMostrouMensagemLimiteCredito;
    }

    public void setJaMostrouMensagemLimiteCredito(boolean jaMostrouMensagemLimiteCredito) {
        this.jaMostrouMensagemLimiteCredito = jaMostrouMensagemLimiteCredito;
    }

    public boolean isCarregandoOSEmTela() {
        return carregandoOSEmTela;
    }

    public void setCarregandoOSEmTela(boolean carregandoOSEmTela) {
        this.carregandoOSEmTela = carregandoOSEmTela;
    }

    public boolean isAplicaRegraPafEcfOuPafNfce() {
        return aplicaRegraPafEcfOuPafNfce;
    }

    public boolean isValidarDocumentosEmAtraso() {
        return validarDocumentosEmAtraso;
    }

    public void setLimiteCreditoJaVerificado(boolean limiteCreditoJaVerificado) {
        this.limiteCreditoJaVerificado = limiteCreditoJaVerificado;
    }

    public boolean isLimiteCreditoJaVerificado() {
        return limiteCreditoJaVerificado;
    }

    public Long getIdCategoriaCliente() {
        if (getTxtCliente().getEntidade() != null) {
            return getTxtCliente().getEntidade().getIdCategoriaCliente();
        }
        return null;
    }

    public ControleLiberacaoPorUsuarioSupervisor getControleLiberacaoPorUsuarioSupervisor() {
        if (controleLiberacaoPorUsuarioSupervisor == null) {
            controleLiberacaoPorUsuarioSupervisor = new ControleLiberacaoPorUsuarioSupervisor();
        }
        return controleLiberacaoPorUsuarioSupervisor;
    }

    public VerificaDocumentosAtrasadosNaVenda getVerificacaoClienteComAtraso() {
        if (verificacaoClienteComAtraso == null) {
            verificacaoClienteComAtraso = new VerificaDocumentosAtrasadosNaVenda();
        }
        return verificacaoClienteComAtraso;
    }

    public VerificaMensagemClienteNaVenda getVerificaMensagemCliente() {
        if (verificaMensagemCliente == null) {
            verificaMensagemCliente = new VerificaMensagemClienteNaVenda();
        }
        return verificaMensagemCliente;
    }

    @Override
    public boolean isValoresAlterados() {
        return false;
    }

    private void verificaValorLiquido() throws UnicoMensagemUsuarioException {
        BigDecimal totalBrutoItens = getItens().stream().map(i -> i.getTotal()).reduce(BigDecimal.ZERO, BigDecimal::add);
        if (!Util.bigDecimalNullOrZero(getTxtValorLiquido().getValor())
                && getTxtValorLiquido().getValor().compareTo(totalBrutoItens) > 0) {
            throw new UnicoMensagemUsuarioException(XorStringDecoderA.decode(""), XorStringDecoderA.decode(""));
        }
    }

}
