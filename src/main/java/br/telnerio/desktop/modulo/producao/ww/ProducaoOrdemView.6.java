package br.telnerio.desktop.modulo.producao.ww;

import br.telnerio.commons.core.IconesFactory;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Produto;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoMascara;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOperacao;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdem;
import br.telnerio.commons.domain.pojo.producao.ordemproducao.ProducaoOrdemOperacao;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoMascaraRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOperacaoRN;
import br.telnerio.commons.modulo.producao.regranegocio.ProducaoOrdemOperacaoInsumoRN;
import br.telnerio.commons.modulo.produto.regranegocio.EmbalagemRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.desktop.UnicoButton;
import br.telnerio.desktop.UnicoFormPanel;
import br.telnerio.desktop.domain.prompt.UnicoPromptTextFieldProduto;
import br.telnerio.desktop.tooltip.MensagemSistema;
import br.telnerio.desktop.util.UnicoTratamentoExcecao;
import br.telnerio.desktop.util.UtilDesktop;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unnamed.XorStringDecoderA;

public class ProducaoOrdemView extends UnicoFormPanel<ProducaoOrdem> {

    private UnicoPromptTextFieldProduto txtOperacaoProduzido;

    private int idItemOperacao = -1;

    private UnicoButton btnAnexoExcluir;
    private UnicoButton btnAnexoAbrir;

    private final boolean isNumeroSerie;

    private UnicoButton getBtnAnexoExcluir() {
        if (btnAnexoExcluir == null) {
            btnAnexoExcluir = new UnicoButton(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    IconesFactory.Botoes.EXCLUIR//
            );
            btnAnexoExcluir.addActionListener(evento -> excluirAnexoArquivo());
        }

        return btnAnexoExcluir;
    }

    private UnicoButton getBtnAnexoAbrir() {
        if (btnAnexoAbrir == null) {
            btnAnexoAbrir = new UnicoButton(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    IconesFactory.Botoes.ABRIRPASTA//
            );
            btnAnexoAbrir.addActionListener(evento -> {
                try {
                    abrirAnexoArquivo();
                } catch (UnicoMensagemUsuarioException e) {
                    UnicoTratamentoExcecao.tratarErro(e);
                }
            });
        }

        return btnAnexoAbrir;
    }

    private void limpaDadosFilhosOperacores() {
        getTabelaOperacao().setFonteDados(null);
        getTabelaOperacao().fireTableDataChanged();
        getTabelaInsumo().setFonteDados(null);
        getTabelaInsumo().fireTableDataChanged();
        getTabelaMaquina().setFonteDados(null);
        getTabelaMaquina().fireTableDataChanged();
        getTabelaMaoObra().setFonteDados(null);
        getTabelaMaoObra().fireTableDataChanged();
        getTabelaIndicador().setFonteDados(null);
        getTabelaIndicador().fireTableDataChanged();
        getTabelaAnexo().setFonteDados(null);
        getTabelaAnexo().fireTableDataChanged();
        limpaCampos();
    }

    private void validaOperacaoSelecionada() throws UnicoMensagemUsuarioException {
        if (getTabelaOperacao().getObjetoSelecionado() == null) {
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey(""));
        }
    }

    private void limpaCamposOperacoes() {
        getTxtOperacao().setValor((ProducaoOperacao) null);
        getTxtOperacaoProduzido().setValor((Produto) null);
        getComboOperacaoUnidadeMedida().setValor(-1L);

        getTxtOperacaoTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));

        getTxtOperacaoObservacao().setValor(null);
        getTxtOperacaoQuantidadeRendimento().setCasasDecimais(2);
        getTxtOperacaoQuantidadeRendimento().setValor(BigDecimal.ZERO);
        getTxtOperacaoLoteMinimo().setValor(BigDecimal.ZERO);
        getTxtOperacaoLoteMinimo().setCasasDecimais(2);
        getComboOperacaoMascara().setValor(null);
        getComboOperacaoMascara().setEnabled(false);
        idItemOperacao = -1;
    }

    private void carregaDadosProdutoProduzido() {
        if (getTxtOperacaoProduzido().getValor() != null) {
            final Produto produto = getTxtOperacaoProduzido().getValor();
            getComboOperacaoMascara().setEnabled(produto.isPossuiLote() || produto.isNumeroSerie());
            if (!IPPT.MERCADORIA_MANUFATURADA_PELO_CONTRIBUINTE.equals(produto.getIppt())) {
                getTxtOperacaoProduzido().setValor((Produto) null);
                UtilDesktop.setFocoNoComponente(getTxtOperacaoProduzido());
                MensagemSistema.showMensagemBalaoInformacao(//
                        txtOperacaoProduzido, //
                        XorStringDecoderA.decryptWithFixedKey("")//
                );
            }
        }
    }

    private void addOperacao() throws UnicoMensagemUsuarioException {
        if (getTxtOperacao().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtOperacao());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtOperacao().getValor().isInativo()) {
            UtilDesktop.setFocoNoComponente(getTxtOperacao());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtOperacaoProduzido().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtOperacaoProduzido());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtOperacaoTempoPadrao().getValor() == null) {
            getTxtOperacaoTempoPadrao().setValor(XorStringDecoderA.decryptWithFixedKey(""));
        }

        final Produto produto = getTxtOperacaoProduzido().getValor();
        if ((produto.isPossuiLote() || produto.isNumeroSerie()) && getComboOperacaoMascara().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getComboOperacaoMascara());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        final ProducaoOrdemOperacao objetoSelecionado;

        BigDecimal quantidadeRendimento = getTxtOperacaoQuantidadeRendimento().getValor();
        if (Util.bigDecimalNullOrZero(quantidadeRendimento)) {
            quantidadeRendimento = BigDecimal.ONE;
        }
        // converte o tempo padrão informado para segundos
        BigDecimal tempoPadrao = Util.converteTempoParaSegundos(getTxtOperacaoTempoPadrao().getValorString(),
                XorStringDecoderA.decryptWithFixedKey(""));


        if (idItemOperacao >= 0) {
            BigDecimal quantidade = getTxtQuantidade().getValor();
            if (Util.bigDecimalNullOrZero(quantidade)) {
                quantidade = BigDecimal.ONE;
            }

            objetoSelecionado = ((ProducaoOrdemOperacao) getTabelaOperacao().getFonteDados().get(idItemOperacao));
            objetoSelecionado.setQuantidadeOriginal(quantidadeRendimento.divide(quantidade, 10, RoundingMode.HALF_EVEN));
            objetoSelecionado.setTempoPadraoOriginal(tempoPadrao.divide(quantidade, 10, RoundingMode.HALF_EVEN));
        } else {
            objetoSelecionado = new ProducaoOrdemOperacao();
            objetoSelecionado.setIdProdutoPai(getTxtProduto().getValor().getId());
            objetoSelecionado.setSequencia(getTabelaOperacao().getFonteDados()//
                    .stream()//
                    .map(ProducaoOrdemOperacao::getSequencia)//
                    .max(Integer::compareTo)//
                    .orElse(Integer.valueOf(0)) + 1//
            );
            objetoSelecionado.setQuantidadeOriginal(quantidadeRendimento);
            objetoSelecionado.setTempoPadraoOriginal(tempoPadrao);
        }

        final ProducaoOperacao operacao = getTxtOperacao().getValor();
        objetoSelecionado.setIdOperacao(operacao.getId());
        objetoSelecionado.setOperacaoCodigo(operacao.getCodigo());
        objetoSelecionado.setOperacaoDescricao(operacao.getDescricao());

        final Produto itemProduzido = getTxtOperacaoProduzido().getValor();
        if (itemProduzido != null) {
            objetoSelecionado.setIdProdutoProduzido(itemProduzido.getId());
            objetoSelecionado.setCodigoProdutoProduzido(itemProduzido.getCodigo());
            objetoSelecionado.setDescricaoProdutoProduzido(itemProduzido.getDescricao());

            if (itemProduzido.isPossuiLote() || itemProduzido.isNumeroSerie()) {
                final ProducaoMascara mascara = ProducaoMascaraRN.getInstance().buscarPorId(getComboOperacaoMascara()//
                        .getValorLong()//
                );

                if (mascara != null) {
                    objetoSelecionado.setIdProducaoMascara(mascara.getId());
                    objetoSelecionado.setDescricaoMascara(mascara.getDescricao());
                }
            } else {
                objetoSelecionado.setIdProducaoMascara(null);
                objetoSelecionado.setDescricaoMascara(null);
            }
        }

        objetoSelecionado.setQuantidadeRendimento(quantidadeRendimento);
        objetoSelecionado.setLoteMinimoProducao(getTxtOperacaoLoteMinimo().getValor());
        objetoSelecionado.setObservacao(getTxtOperacaoObservacao().getValorString());
        objetoSelecionado.setIdEmbalagem(getComboOperacaoUnidadeMedida().getValorLong());
        objetoSelecionado.setEmbalagem(EmbalagemRN.getInstance().getEmbalagemFatorConversao(objetoSelecionado.getIdEmbalagem()));
        objetoSelecionado.setIdUnidadeMedida(getComboOperacaoUnidadeMedida().getIdUnidadeMedida());
        objetoSelecionado.setUnidadeMedida(EmbalagemRN.getInstance().getCodigoUnidadeMedida(//
                objetoSelecionado.getIdEmbalagem(), objetoSelecionado.getIdUnidadeMedida()//
        ));
        objetoSelecionado.setCasasDecimaisQuantidade(EmbalagemRN.getInstance()//
                .getCasasDecimaisEmbalagemUnidadeMedida(objetoSelecionado.getIdEmbalagem(), objetoSelecionado//
                        .getIdUnidadeMedida()));

        final int idItem;
        if (idItemOperacao > -1) {
            getTabelaOperacao().getModelo().set(idItemOperacao, objetoSelecionado);
            idItem = idItemOperacao;
        } else {
            getTabelaOperacao().getModelo().add(objetoSelecionado);
            idItem = getTabelaOperacao().getRowCount() - 1;
        }

        getTabelaOperacao().fireTableDataChanged();
        getTabelaOperacao().setRowSelectionInterval(idItem, idItem);
        limpaCamposOperacoes();

        ProducaoOrdemOperacaoInsumoRN.getInstance().calculaQuantidadeInsumos(objetoSelecionado, objetoSelecionado
                .getQuantidadeRendimento(), objetoSelecionado.getEmbalagem());
        getTabelaInsumo().fireTableDataChanged();
        UtilDesktop.setFocoNoComponente(getTxtOperacao());
    }

    private void alteraOperacao() {
        final ProducaoOrdemOperacao objetoSelecionado = getTabelaOperacao().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }

        idItemOperacao = getTabelaOperacao().getSelectedRow();

        final ProducaoOperacao operacao = ProducaoOperacaoRN.getInstance().buscarPorId(objetoSelecionado.getIdOperacao());
        if (operacao != null) {
            getTxtOperacao().setValor(operacao);
        }

        getTxtOperacaoTempoPadrao().setValor(//
                Util.converteSegundosParaTempo(//
                        objetoSelecionado.getTempoPadrao(), //
                        XorStringDecoderA.decryptWithFixedKey("")//
                )//
        );

        getTxtOperacaoObservacao().setValor(objetoSelecionado.getObservacao());

        getTxtOperacaoProduzido().setValor(ProdutoRN.getInstance().buscarPorId(objetoSelecionado.getIdProdutoProduzido()));
        carregaDadosProdutoProduzido();

        getTxtOperacaoQuantidadeRendimento().setValor(objetoSelecionado.getQuantidadeRendimento());
        getTxtOperacaoLoteMinimo().setValor(objetoSelecionado.getLoteMinimoProducao());
        getComboOperacaoMascara().setValor(objetoSelecionado.getIdProducaoMascara());
        carregaOperacaoEmbalagemUnidadeMedida(false);
    }

    private void excluirOperacao() {
        final ProducaoOrdemOperacao objetoSelecionado = getTabelaOperacao().getObjetoSelecionado();
        if (objetoSelecionado == null) {
            return;
        }

        if (!Util.longNullOuZero(objetoSelecionado.getId())) {
            listaOperacoesExcluir.add(objetoSelecionado);
        }

        getTabelaOperacao().remover(objetoSelecionado);

        int contador = 0;
        for (final ProducaoOrdemOperacao operacao : getTabelaOperacao().getFonteDados()) {
            operacao.setSequencia(++contador);
        }

        getTabelaOperacao().fireTableDataChanged();

        if (!Util.listNullOrEmpty(getTabelaOperacao().getFonteDados())) {
            getTabelaOperacao().setRowSelectionInterval(0, 0);
        } else {
            limpaDadosFilhosOperacores();
        }
    }

    private void moverAcimaOperacao() {
        limpaCamposOperacoes();

        final int selectedRow = getTabelaOperacao().getSelectedRow();
        if (selectedRow > 0) {
            final int posicaoNova = selectedRow - 1;
            final ProducaoOrdemOperacao operacaoAcima = getTabelaOperacao().getObjeto(posicaoNova);
            final ProducaoOrdemOperacao operacaoSelecionada = getTabelaOperacao().getObjeto(selectedRow);

            final int sequenciaAcima = operacaoAcima.getSequencia();
            operacaoAcima.setSequencia(operacaoSelecionada.getSequencia());
            operacaoSelecionada.setSequencia(sequenciaAcima);

            getTabelaOperacao().getModelo().set(posicaoNova, operacaoAcima);
            getTabelaOperacao().getModelo().set(selectedRow, operacaoSelecionada);

            getTabelaOperacao().getFonteDados().sort(//
                    Comparator.comparing(//
                            ProducaoOrdemOperacao::getSequencia//
                    )//
            );
            getTabelaOperacao().fireTableDataChanged();
            getTabelaOperacao().setRowSelectionInterval(posicaoNova, posicaoNova);
        }
    }

    private void moverAbaixoOperacao() {
        limpaCamposOperacoes();

        final int selectedRow = getTabelaOperacao().getSelectedRow();
        if (selectedRow < getTabelaOperacao().getFonteDados().size() - 1) {
            final int posicaoNova = selectedRow + 1;
            final ProducaoOrdemOperacao operacaoSelecionada = getTabelaOperacao().getObjeto(selectedRow);
            final ProducaoOrdemOperacao operacaoAbaixo = getTabelaOperacao().getObjeto(posicaoNova);

            final int sequenciaSelecionada = operacaoSelecionada.getSequencia();
            operacaoSelecionada.setSequencia(operacaoAbaixo.getSequencia());
            operacaoAbaixo.setSequencia(sequenciaSelecionada);

            getTabelaOperacao().getModelo().set(selectedRow, operacaoAbaixo);
            getTabelaOperacao().getModelo().set(posicaoNova, operacaoSelecionada);
            getTabelaOperacao().fireTableDataChanged();
            getTabelaOperacao().setRowSelectionInterval(posicaoNova, posicaoNova);
        }
    }

    private void validaInsumo() throws UnicoMensagemUsuarioException {
        validaOperacaoSelecionada();

        if (getTxtInsumoProduto().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtInsumoProduto().getValor().isInativo()) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (getTxtInsumoProduto().getValor().isNumeroSerie()) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }

        if (Util.bigDecimalNullOrZero(getTxtInsumoQuantidade().getValor())) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoQuantidade());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }
    }

    private void carregaDadosInsumo() throws UnicoMensagemUsuarioException {
        if (getTxtInsumoProduto().getValor() == null) {
            UtilDesktop.setFocoNoComponente(getTxtInsumoProduto());
            throw new UnicoMensagemUsuarioException(//
                    XorStringDecoderA.decryptWithFixedKey(""), //
                    XorStringDecoderA.decryptWithFixedKey("")//
            );
        }
    }

    private final List<ProducaoOrdemOperacao> listaOperacoesExcluir = new ArrayList<>();
}
