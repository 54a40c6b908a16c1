package br.telnerio.commons.modulo.ordemservico.impressao;

import br.telnerio.commons.core.execoes.UnicoException;
import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.impressao.ImpressaoDocumentoConfigurado;
import br.telnerio.commons.core.sistema.Contexto;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.core.sql.Sql;
import br.telnerio.commons.core.util.DataHoraFactory;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.ValorCampoExtra;
import br.telnerio.commons.domain.pojo.Variacao;
import br.telnerio.commons.domain.pojo.VariavelLayout;
import br.telnerio.commons.domain.pojo.enuns.EnumSituacaoOrcamento;
import br.telnerio.commons.domain.pojo.enuns.EnumUtils;
import br.telnerio.commons.domain.pojo.enuns.LocalAtendimento;
import br.telnerio.commons.domain.pojo.enuns.StatusOrdemServico;
import br.telnerio.commons.domain.pojo.enuns.TipoGarantia;
import br.telnerio.commons.domain.pojo.enuns.TipoKit;
import br.telnerio.commons.domain.pojo.enuns.TipoRegistroProduto;
import br.telnerio.commons.domain.pojo.enuns.TipoVariacao;
import br.telnerio.commons.domain.regranegocio.CaixaEmailRN;
import br.telnerio.commons.domain.regranegocio.ValorCampoExtraCommonRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoItemNumeroSerieRN;
import br.telnerio.commons.modulo.ordemservico.regranegocio.OrdemServicoRN;
import br.telnerio.commons.modulo.produto.regranegocio.ComplementoProdutoFilialRN;
import br.telnerio.commons.modulo.produto.regranegocio.ProdutoRN;
import br.telnerio.commons.modulo.produto.regranegocio.VariacaoRN;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class ImpressaoOrdemServico extends ImpressaoDocumentoConfigurado {

    private final boolean davOS;
    private List<ValorCampoExtra> valoresExtra;
    private BigDecimal totalPesoBruto;
    private BigDecimal totalPesoLiquido;
    private BigDecimal totalDescontoBrutoProduto;
    private BigDecimal totalDescontoBrutoServico;

    @Override
    public Object trataValor(Sessao sessao, VariavelLayout variavelLayout, Object valor, Sql sql) {
        long idRegistro;

        switch (variavelLayout.getTratamento()) {
            case PRECO:
                int preco = sql.getInt(XorStringDecoderB.decryptWithFixedKey(""));
                valor = ((BigDecimal) valor).setScale((preco == 0 ? 2 : preco), BigDecimal.ROUND_HALF_EVEN);
                return valor;
            case QUANTIDADE:
                String retornoQuantidade = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                if (!Util.stringNullOrEmpty(retornoQuantidade)) {
                    return valor = retornoQuantidade;
                }
                valor = ((BigDecimal) valor).setScale(sql.getInt(XorStringDecoderB.decryptWithFixedKey("")), RoundingMode.HALF_EVEN);
                return valor;
            case UNIDADE_MEDIDA:
                valor = Util.getUnidadeMedidaEmbalagem((String) valor, sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")), sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
                return valor;
            case DESCRICAO_PRODUTO:
                String variacoes = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                String descricaoTipo = VariacaoRN.getInstance().stringToMap(variacoes).entrySet().stream()
                        .map(entrada -> {
                            Variacao variacao = VariacaoRN.getInstance().buscarObjectoPorIdProdutoTipoOrdem(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), TipoVariacao.TIPO_VARIACAO, entrada.getKey());
                            return variacao != null ? variacao.getDescricao() + XorStringDecoderB.decryptWithFixedKey("") + entrada.getValue() : "";
                        }
                        ).collect(Collectors.joining(" "));

                String numerosSerie = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));

                if (Util.stringNullOrEmpty(numerosSerie)) {
                    numerosSerie = OrdemServicoItemNumeroSerieRN.getInstance().buscarNumerosSerieParaImpressao(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                }

                return valor = valor + " " + descricaoTipo + (numerosSerie.isEmpty() ? "" : Util.newLine() + numerosSerie);
            case STATUS:
                return valor = EnumUtils.getPorId(StatusOrdemServico.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            case LOCAL_ATENDIMENTO:
                return valor = EnumUtils.getPorId(LocalAtendimento.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            case TIPO_GARANTIA:
                return valor = EnumUtils.getPorId(TipoGarantia.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            case RAZAO_SOCIAL_CLIENTE:
                if (Util.stringNullOrEmpty((String) valor)) {
                    return valor = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                }
                break;
            case CODIGO:
                if (davOS) {
                    Long codigo = valor != null ? Long.parseLong(String.valueOf(valor)) : Long.valueOf(0);
                    return valor = OrdemServicoRN.getInstance().getCodigoDavFormatado(codigo);
                }
                break;
            case CAMPO_ADICIONAL_CONFIGURAVEL:
                if (Objects.isNull(valoresExtra)) {
                    valoresExtra = ValorCampoExtraCommonRN.getInstance().buscarPorProgramaIdRegistro(602, sql.getLong(""));
                }

                ValorCampoExtra extra;
                if (!Util.listNullOrEmpty(valoresExtra)
                        && Objects.nonNull(extra = valoresExtra.stream()
                                .filter(valorCampo -> valorCampo.getCampo().equalsIgnoreCase(variavelLayout.getCodigo()))
                                .findFirst()
                                .orElse(null))) {
                    valor = extra.getValor();
                }
                break;
            case CAMPO_ADICIONAL_CONFIGURAVEL_PRODUTO:
                if (!TipoRegistroProduto.PRODUTO.getId().equals(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
                    return valor = null;
                }
                break;
            case CAMPO_ADICIONAL_CONFIGURAVEL_SERVICO:
                if (!TipoRegistroProduto.SERVICO.getId().equals(sql.getString(XorStringDecoderB.decryptWithFixedKey("")))) {
                    return valor = null;
                }
                break;                
            case PESO_BRUTO_ITEM:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).multiply(sql.getBigDecimal(""));
            case PESO_LIQUIDO_ITEM:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).multiply(sql.getBigDecimal(""));
            case TOTAL_PESO_BRUTO_ITEM:
                return valor = totalPesoBruto;
            case TOTAL_PESO_LIQUIDO_ITEM:
                return valor = totalPesoLiquido;
            case TOTAL_BRUTO_PRODUTO:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).add(totalDescontoBrutoProduto);
            case TOTAL_BRUTO_SERVICO:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).add(totalDescontoBrutoServico);
            case TOTAL_LIQUIDO_PRODUTO:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            case TOTAL_LIQUIDO_SERVICO:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")).subtract(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            case TOTAL_BRUTO:
                return valor = sql.getBigDecimal("").add(totalDescontoBrutoServico).add(totalDescontoBrutoProduto)
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            case HORA_IMPRESSAO:
                return valor = DataHoraFactory.getDataHora();                
            case DATA_IMPRESSAO:
                return valor = DataHoraFactory.getData();
            case ENDERECO_PRODUTO_FILIAL:
                idRegistro = sql.getLong(XorStringDecoderB.decryptWithFixedKey(""));
                return valor = ComplementoProdutoFilialRN.getInstance().buscarConfiguracaoEstoque(sessao.getIdFilial(), idRegistro).getEndereco();
            case IMAGEM_PRODUTO:
                byte[] caminhoFoto = sql.getBytes(XorStringDecoderB.decryptWithFixedKey(""));
                if (UnicoSistema.isWeb()) {
                    String caminhoImagem = sql.getString(XorStringDecoderB.decryptWithFixedKey(""));
                    try {
                        if (Objects.nonNull(getTrataImagemWeb())) {
                            return valor = getTrataImagemWeb().downloadImagem(caminhoImagem);
                        }
                    } catch (UnicoMensagemUsuarioException ex) {
                        throw new UnicoException(ex.getCodigoErro(), ex);
                    }
                } else {
                    String caminhoArquivo;
                    File arquivoImagem;
                    // Without stored bytes, falls back to reading the image from the local file path
                    if ((Objects.isNull(caminhoFoto) || caminhoFoto.length == 0)
                            && !Util.stringNullOrEmpty(caminhoArquivo = sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
                            && (arquivoImagem = new File(caminhoArquivo)).exists()) {
                        try {
                            return valor = Util.file2ByteArray(arquivoImagem);
                        } catch (UnicoMensagemUsuarioException ex) {
                            throw new UnicoException(XorStringDecoderB.decryptWithFixedKey(""), ex);
                        }
                    }
                }
                return valor = caminhoFoto;
            case EMAIL:
                return valor = CaixaEmailRN.getInstance().getEmailPadrao(Contexto.getInstance().getUsuario(), sessao.getFilial());
            case COLUNA_BIGDECIMAL_ZERADA:
                return valor = Objects.nonNull(valor) && !Util.bigDecimalNullOrZero(Util.string2BigDecimal(valor.toString())) ? valor : null;
            case TOTAL_DESCONTOS_ITENS:
                return valor = totalDescontoBrutoProduto.add(totalDescontoBrutoServico);
            case TOTAL_DESCONTOS_ITENS_PRODUTOS:
                return valor = totalDescontoBrutoProduto;
            case TOTAL_DESCONTOS_ITENS_SERVICOS:
                return valor = totalDescontoBrutoServico;
            case TOTAL_DESCONTOS_GERAL:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(totalDescontoBrutoProduto).add(totalDescontoBrutoServico);
            case TOTAL_DESCONTOS_SUBTOTAL:
                return valor = sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey(""))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")))
                        .add(sql.getBigDecimal(XorStringDecoderB.decryptWithFixedKey("")));
            case SITUACAO_ORCAMENTO:
                return valor = EnumUtils.getPorId(EnumSituacaoOrcamento.class, sql.getInt(XorStringDecoderB.decryptWithFixedKey("")));
            case SALDO_ESTOQUE_PRODUTO:
                valor = BigDecimal.ZERO;
                String tipoItem;
                if (!Util.stringNullOrEmpty(tipoItem = sql.getString(XorStringDecoderB.decryptWithFixedKey("")))
                        && tipoItem.equalsIgnoreCase("")
                        && sql.getInt(XorStringDecoderB.decryptWithFixedKey("")) != TipoKit.KIT_PAI.getId()) {
                    return valor = ProdutoRN.getInstance().getSaldoEstoque(sql.getLong(XorStringDecoderB.decryptWithFixedKey("")),
                            sql.getLong(XorStringDecoderB.decryptWithFixedKey("")), 0, sql.getLong(XorStringDecoderB.decryptWithFixedKey("")));
                }
                break;
        }

        return valor;
    }
}
