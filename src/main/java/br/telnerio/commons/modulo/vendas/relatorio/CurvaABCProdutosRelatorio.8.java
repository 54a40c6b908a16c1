package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.execoes.UnicoMensagemUsuarioException;
import br.telnerio.commons.core.util.Remessa;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.core.uviewer.SaidaRelatorio;
import br.telnerio.commons.core.uviewer.UViewer;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.enuns.IPPT;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import com.lowagie.text.Font;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import unnamed.XorStringDecoderB;

public class CurvaABCProdutosRelatorio extends AbstractRelatorio {

    private List<CurvaABCProdutosAuxRel> agrupaPorGrupoDeProdutoSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Map<String, CurvaABCProdutosAuxRel> mapa = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapa.get(rel1.getGrupo())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(grupo.getGrupo());
                mapa.put(rel1.getGrupo(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        rels = new ArrayList<>(mapa.values());
        return rels.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList());
    }

    private List<CurvaABCProdutosAuxRel> agrupaPorSubGrupoDeProdutoSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Map<String, CurvaABCProdutosAuxRel> mapa = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapa.get(rel1.getSubGrupo())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(rel1.getSubGrupo());
                mapa.put(rel1.getSubGrupo(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        rels = new ArrayList<>(mapa.values());
        return rels.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList());
    }

    private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorSubGrupoMaisGrupoDeProdutoSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Comparator<CurvaABCProdutosAuxRel> comparator = new Comparator<CurvaABCProdutosAuxRel>() {
            final Comparable<?>[] objs1 = new Comparable<?>[3];
            final Comparable<?>[] objs2 = new Comparable<?>[3];

            @Override
            public int compare(CurvaABCProdutosAuxRel pojo1, CurvaABCProdutosAuxRel pojo2) {
                objs1[0] = pojo1.getGrupo();
                objs1[1] = pojo2.getValorTotal();
                objs2[0] = pojo2.getGrupo();
                objs2[1] = pojo1.getValorTotal();
                return Util.compararObjetos(objs1, objs2);
            }
        };
        rels.sort(comparator);
        Map<String, CurvaABCProdutosAuxRel> mapaTemp = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapaTemp.get(rel1.getSubGrupo())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(rel1.getSubGrupo());
                grupo.setGrupo(rel1.getGrupo());
                grupo.setSubGrupo(rel1.getSubGrupo());
                mapaTemp.put(rel1.getSubGrupo(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
        mapaTemp.entrySet().stream().forEach((e) -> {
            CurvaABCProdutosAuxRel value = e.getValue();
            List<CurvaABCProdutosAuxRel> lista = mapa.computeIfAbsent(value.getGrupo(), (k) -> {
                return new ArrayList<>();
            });
            lista.add(value);
            lista.sort(new Comparator<CurvaABCProdutosAuxRel>() {
                final Comparable<?>[] objs1 = new Comparable<?>[3];
                final Comparable<?>[] objs2 = new Comparable<?>[3];

                @Override
                public int compare(CurvaABCProdutosAuxRel pojo1, CurvaABCProdutosAuxRel pojo2) {
                    objs1[0] = pojo1.getGrupo();
                    objs1[1] = pojo2.getValorTotal();
                    objs2[0] = pojo2.getGrupo();
                    objs2[1] = pojo1.getValorTotal();
                    return Util.compararObjetos(objs1, objs2);
                }
            });

        });

        return mapa;
    }

    private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorFamiliaProduto(List<CurvaABCProdutosAuxRel> rels) {
        Comparator<CurvaABCProdutosAuxRel> comparator = new Comparator<CurvaABCProdutosAuxRel>() {
            final Comparable<?>[] objs1 = new Comparable<?>[3];
            final Comparable<?>[] objs2 = new Comparable<?>[3];

            @Override
            public int compare(CurvaABCProdutosAuxRel pojo1, CurvaABCProdutosAuxRel pojo2) {
                objs1[0] = pojo1.getFamilia();
                objs1[1] = pojo2.getValorTotal();
                objs2[0] = pojo2.getFamilia();
                objs2[1] = pojo1.getValorTotal();
                return Util.compararObjetos(objs1, objs2);
            }
        };
        rels.sort(comparator);
        Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
        for (CurvaABCProdutosAuxRel rel1 : rels) {
            List<CurvaABCProdutosAuxRel> lista = mapa.computeIfAbsent(rel1.getFamilia(), (k) -> {
                return new ArrayList<>();
            });
            lista.add(rel1);
        }
        return mapa;
    }

    private List<CurvaABCProdutosAuxRel> agrupaPorFamiliaSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Map<String, CurvaABCProdutosAuxRel> mapa = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapa.get(rel1.getFamilia())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(grupo.getFamilia());
                mapa.put(rel1.getFamilia(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        rels = new ArrayList<>(mapa.values());
        return rels.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList());
    }

    private Map<String, List<CurvaABCProdutosAuxRel>> agrupaPorMarcaProduto(List<CurvaABCProdutosAuxRel> rels) {
        Comparator<CurvaABCProdutosAuxRel> comparator = new Comparator<CurvaABCProdutosAuxRel>() {
            final Comparable<?>[] objs1 = new Comparable<?>[3];
            final Comparable<?>[] objs2 = new Comparable<?>[3];

            @Override
            public int compare(CurvaABCProdutosAuxRel pojo1, CurvaABCProdutosAuxRel pojo2) {
                objs1[0] = pojo1.getMarca();
                objs1[1] = pojo2.getValorTotal();
                objs2[0] = pojo2.getMarca();
                objs2[1] = pojo1.getValorTotal();
                return Util.compararObjetos(objs1, objs2);
            }
        };
        rels.sort(comparator);
        Map<String, List<CurvaABCProdutosAuxRel>> mapa = new HashMap<>();
        for (CurvaABCProdutosAuxRel rel1 : rels) {
            List<CurvaABCProdutosAuxRel> lista = mapa.computeIfAbsent(rel1.getMarca(), (k) -> {
                return new ArrayList<>();
            });
            lista.add(rel1);
        }
        return mapa;
    }

    private List<CurvaABCProdutosAuxRel> agrupaPorMarcaSemProduto(List<CurvaABCProdutosAuxRel> rels) {
        Map<String, CurvaABCProdutosAuxRel> mapa = new HashMap<>();
        rels.stream().forEach((rel1) -> {
            CurvaABCProdutosAuxRel grupo;
            if ((grupo = mapa.get(rel1.getMarca())) == null) {
                grupo = rel1;
                grupo.setCodigoProduto("");
                grupo.setNomeProduto(grupo.getMarca());
                mapa.put(rel1.getMarca(), grupo);
            } else {
                grupo.setValorDevolucao(grupo.getValorDevolucao().add(rel1.getValorDevolucao()));
                grupo.setValorTotal(grupo.getValorTotal().add(rel1.getValorTotal()));
                grupo.setValorVendido(grupo.getValorVendido().add(rel1.getValorVendido()));
                grupo.setQuantidadeDevolucao(grupo.getQuantidadeDevolucao().add(rel1.getQuantidadeDevolucao()));
                grupo.setQuantidadeTotal(grupo.getQuantidadeTotal().add(rel1.getQuantidadeTotal()));
                grupo.setQuantidadeVendida(grupo.getQuantidadeVendida().add(rel1.getQuantidadeVendida()));
            }
        });
        rels = new ArrayList<>(mapa.values());
        return rels.stream().sorted(Comparator.comparing(CurvaABCProdutosAuxRel::getValorTotal).reversed()).collect(Collectors.toList());
    }

    private Remessa escreveRelatorioOrdenadoValor(SaidaRelatorio saida, List<CurvaABCProdutosAuxRel> rels, BigDecimal totalVendas, BigDecimal totalDevolucao, BigDecimal totalLiquido, BigDecimal totalGeral, List<Filial> filiais, LocalDate dataInicial, LocalDate dataFinal, BigDecimal totalItens, IPPT ippt, List<Long> familiaProduto) throws UnicoMensagemUsuarioException {
        UViewer viewer = new UViewer(saida, getTituloRelatorio(), new int[]{});
        viewer.inicioRelatorio();
        viewer.setFonte(new Font(Font.HELVETICA, 6.0F, Font.NORMAL));
        escreveParametros(filiais, dataInicial, dataFinal, viewer, ippt, familiaProduto);
        viewer.inicioTitulo();
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), true);
        viewer.escreveTitulo(XorStringDecoderB.decryptWithFixedKey(""), false);
        viewer.fimTitulo();
        BigDecimal totalVendido = BigDecimal.ZERO;
        BigDecimal acumuladoCurva = BigDecimal.ZERO;
        int indice = 0;
        for (CurvaABCProdutosAuxRel rel1 : rels) {
            // percentual do valor vendido do item sobre o total geral
            BigDecimal percCurva = rel1.getValorVendido().multiply(Util.CEM);
            if (totalGeral.compareTo(BigDecimal.ZERO) > 0) {
                percCurva = percCurva.divide(totalGeral, 6, RoundingMode.HALF_DOWN);
            }
            totalVendido = totalVendido.add(rel1.getValorVendido());
            indice++;
            acumuladoCurva = acumuladoCurva.add(percCurva);
            viewer.inicioLinha();
            viewer.escreveColuna(indice);
            viewer.escreveColuna(rel1.getCodigoProduto());
            viewer.escreveColuna(rel1.getNomeProduto());
            viewer.escreveColuna(rel1.getNcm());
            viewer.escreveColuna(rel1.getValorTotal(), 2);
            viewer.escreveColuna(rel1.getQuantidadeTotal());
            viewer.escreveColuna(rel1.getValorDevolucao(), 2);
            viewer.escreveColuna(rel1.getValorVendido(), 2);
            if (rel1.getValorVendido().compareTo(BigDecimal.ZERO) > 0) {
                viewer.escreveColuna(totalVendido, 2);
                viewer.escreveColuna(percCurva.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(acumuladoCurva.setScale(2, RoundingMode.HALF_DOWN));
                viewer.escreveColuna(rel1.getClassificacaoABC());
            } else {
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna(BigDecimal.ZERO, false);
                viewer.escreveColuna("");
            }
            viewer.fimLinha();
        }
        viewer.saltaLinha();
        viewer.inicioRodape();
        viewer.escreveRodape(1, "");
        viewer.escreveRodape(4, XorStringDecoderB.decryptWithFixedKey(""));
        viewer.escreveRodape(5, totalVendas.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(6, totalItens);
        viewer.escreveRodape(7, totalDevolucao.setScale(2, RoundingMode.HALF_DOWN));
        viewer.escreveRodape(8, totalLiquido.setScale(2, RoundingMode.HALF_DOWN));
        viewer.fimRodape();
        escreveRodapeTrocaMercadoria(viewer, totalVendas);
        viewer.fimRelatorio();
        Remessa rem = viewer.getRemessa();
        return rem;
    }

}
