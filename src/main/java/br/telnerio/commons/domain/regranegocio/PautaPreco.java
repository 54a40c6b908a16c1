/*
 * Builds the price lists (pautas) a branch may use, each as a small value object with an id, a
 * name and a flex flag, and answers questions about each pauta from branch properties read through
 * PropriedadeRN. getListPautaPreco always includes id 0, while ids 1 to 4 appear only when the
 * PAUTA_PRECO licensed feature is active and the branch property guarding each one is true. The
 * PDV, mobile, array and combobox views all start from that list and then filter or reshape it.
 * getDescricaoPautaPreco, isPautaPodeSerFlex and getComissaoPauta each map ids 0 to 4 to fixed
 * property numbers.
 */
package br.telnerio.commons.domain.regranegocio;

import br.telnerio.commons.core.licenca.Funcionalidade;
import br.telnerio.commons.core.licenca.FuncionalidadeManager;
import br.telnerio.commons.core.sistema.ItemComboBox;
import br.telnerio.commons.core.sistema.PropriedadeRN;
import br.telnerio.commons.core.sistema.Sessao;
import br.telnerio.commons.core.sistema.UnicoComboboxControler;
import br.telnerio.commons.core.util.Util;
import br.telnerio.commons.domain.pojo.Filial;
import br.telnerio.commons.domain.pojo.financeiro.Comissao;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.XorStringDecoderB;

/**
 * Instances play two roles: the shared one from getInstance runs the lookups, and the ones built
 * by the public constructors are the entries those lookups return.
 */
public class PautaPreco extends AbstractRegraNegocioSimplificada {
    /**
     * Created lazily on the first getInstance call; its own id, nome and percentual stay null.
     */
    private static PautaPreco instance;
    private Long id;
    private String nome;
    /**
     * No constructor sets this, so it stays null until setPercentual is called.
     */
    private BigDecimal percentual;
    /**
     * The two-argument constructor leaves this false; only the three-argument one takes it from
     * the caller.
     */
    private boolean podeSerFlex;

    private PautaPreco() {
    }

    public PautaPreco(Long tipo, String nome) {
        this.id = tipo;
        this.nome = nome;
        this.podeSerFlex = false;
    }

    public PautaPreco(Long tipo, String nome, boolean podeSerFlex) {
        this.id = tipo;
        this.nome = nome;
        this.podeSerFlex = podeSerFlex;
    }

    /**
     * The first call creates the shared instance with null id and name; later calls return that
     * same object.
     */
    public static PautaPreco getInstance() {
        if (instance == null) {
            instance = new PautaPreco();
        }
        return instance;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNome() {
        return this.nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public BigDecimal getPercentual() {
        return this.percentual;
    }

    public void setPercentual(BigDecimal percentual) {
        this.percentual = percentual;
    }

    /**
     * Returns the list without the blank entry as a typed array: Arrays.copyOf with
     * PautaPreco[].class converts the Object[] result, so callers need no casts.
     */
    public PautaPreco[] getListPautaPreco(Sessao sessao) {
        Object[] pautas = getListPautaPreco(sessao, false);
        return java.util.Arrays.copyOf(pautas, pautas.length, PautaPreco[].class);
    }

    /**
     * Monta lista de pautas preco que podem ser mostradas para o PDV (com as que estão configuradas nas propriedades).
     */
    public List<PautaPreco> getPautasAtivadasParaOPDV(Sessao sessao) {
        // Starts from the full list, so ids 1 to 4 can only appear here if they already passed the
        // feature and property checks in getListPautaPreco; no check below names id 0, so it is
        // never dropped.
        List<PautaPreco> pautasAtivadas = new ArrayList<>();

        Filial filial = sessao.getFilial();

        for (final Object pautaObj : getListPautaPreco(sessao, false)) {
            PautaPreco pp = (PautaPreco) pautaObj;
            // Each of ids 1 to 4 is kept only when its PDV property (648, 649, 650, 651 in that
            // order) is true for the branch; the id test runs first, so a property is read only
            // for the matching pauta.
            if (pp.getId().equals(1L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 648)) {
                continue;
            }
            if (pp.getId().equals(2L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 649)) {
                continue;
            }
            if (pp.getId().equals(3L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 650)) {
                continue;
            }
            if (pp.getId().equals(4L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 651)) {
                continue;
            }
            pautasAtivadas.add(pp);
        }
        return pautasAtivadas;
    }

    /**
     * Monta lista de pautas preco que podem ser mostradas para o mobile (com as que estão configuradas nas propriedades).
     */
    public List<PautaPreco> getPautasAtivadasParaOMobile(Sessao sessao) {
        // Filters the same way as the PDV list but uses its own property set, and here id 0 can
        // also be hidden.
        List<PautaPreco> pautasAtivadas = new ArrayList<>();

        Filial filial = sessao.getFilial();

        for (final Object pautaObj : getListPautaPreco(sessao, false)) {
            PautaPreco pp = (PautaPreco) pautaObj;
            // Id 0 depends on property 429 and ids 1 to 4 on 403 to 406. For example, a branch
            // with 429 false gets a mobile list without pauta 0, even though getListPautaPreco
            // always includes it.
            if (pp.getId().equals(0L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 429)) {
                continue;
            }
            if (pp.getId().equals(1L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 403)) {
                continue;
            }
            if (pp.getId().equals(2L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 404)) {
                continue;
            }
            if (pp.getId().equals(3L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 405)) {
                continue;
            }
            if (pp.getId().equals(4L) && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 406)) {
                continue;
            }
            pautasAtivadas.add(pp);
        }
        return pautasAtivadas;
    }

    /**
     * Assembles the list in a fixed order: the optional blank entry, then pauta 0, then pautas 1
     * to 4 in id order. It returns Object[], so callers must cast each element.
     */
    public Object[] getListPautaPreco(Sessao sessao, boolean insereVazio) {
        List<PautaPreco> tabelas = new ArrayList<>();

        // Trata de adicionar o campo vazio
        if (insereVazio) {
            // Id -1 marks the blank choice and lies outside the 0 to 4 range that the other
            // methods map to properties.
            PautaPreco tp = new PautaPreco(-1L, XorStringDecoderB.decryptWithFixedKey(""));
            tabelas.add(tp);
        }

        // Pauta 0 is added before the feature check, so the list holds it even when PAUTA_PRECO is
        // inactive.
        boolean flex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 587);
        tabelas.add(new PautaPreco(0L, getDescricaoPautaPreco(sessao, 0L), flex));

        // When the licensed feature is off, the property checks below are skipped entirely; with
        // insereVazio true the result is then just the blank entry and pauta 0.
        if (!isPautaAtivaSistema())
            return tabelas.toArray();

        // Verifica quais pautas devem ser mostradas
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 6)) {
            flex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 578);
            tabelas.add(new PautaPreco(1L, getDescricaoPautaPreco(sessao, 1L), flex));
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 9)) {
            flex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 579);
            tabelas.add(new PautaPreco(2L, getDescricaoPautaPreco(sessao, 2L), flex));
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 12)) {
            flex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 585);
            tabelas.add(new PautaPreco(3L, getDescricaoPautaPreco(sessao, 3L), flex));
        }
        if (PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 15)) {
            flex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 586);
            tabelas.add(new PautaPreco(4L, getDescricaoPautaPreco(sessao, 4L), flex));
        }

        return tabelas.toArray();
    }

    /**
     * Retorna o nome da pauta preco de acordo com o seu id
     *
     * @param idPauta -> id da pauta
     */
    public String getDescricaoPautaPreco(Sessao sessao, final Long idPauta) {
        // Id 0 gets a fixed name, and ids 1 to 4 read their name from properties 7, 10, 13 and 16,
        // cast to String. Any other id leaves nome empty and falls through to the fallback below.
        String nome = "";

        if (idPauta.equals(0L)) {
            nome = XorStringDecoderB.decryptWithFixedKey("");
        } else if (idPauta.equals(1L)) {
            nome = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 7);
        } else if (idPauta.equals(2L)) {
            nome = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 10);
        } else if (idPauta.equals(3L)) {
            nome = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 13);
        } else if (idPauta.equals(4L)) {
            nome = (String) PropriedadeRN.getInstance().getPropriedade(sessao.getFilial(), 16);
        }

        // A missing or empty configured name is replaced by a fixed prefix followed by the id. For
        // example, id 3 with property 13 unset yields that prefix plus "3".
        if (Util.stringNullOrEmpty(nome)) {
            return XorStringDecoderB.decryptWithFixedKey("") + idPauta;
        }
        return nome;
    }

    public boolean isPautaPodeSerFlex(Sessao sessao, final Long idPauta) {
        // Uses the same flex property for each id as getListPautaPreco (587 for id 0, then 578,
        // 579, 585, 586); any other id gives false.
        boolean lPodeSerFlex = false;

        if (idPauta.equals(0L)) {
            lPodeSerFlex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 587);
        } else if (idPauta.equals(1L)) {
            lPodeSerFlex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 578);
        } else if (idPauta.equals(2L)) {
            lPodeSerFlex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 579);
        } else if (idPauta.equals(3L)) {
            lPodeSerFlex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 585);
        } else if (idPauta.equals(4L)) {
            lPodeSerFlex = PropriedadeRN.getInstance().getPropriedadeBoolean(sessao.getFilial(), 586);
        }

        return lPodeSerFlex;
    }

    /**
     * Recupera a comissao de acordo com o tipo de pauta.
     *
     * @param idPauta -> id da pauta
     */
    public Comissao getComissaoPauta(final Filial filial, final Long idPauta) {
        // Only ids 1 to 4 fill the object: each reads four BigDecimal properties into comissao,
        // comissaoAPrazo, comissaoAVista and comissaoQuitacao. For example, id 2 reads 11, 62, 61
        // and 375. Id 0 or any other id returns the Comissao exactly as its constructor left it.
        Comissao comissao = new Comissao();

        if (idPauta.equals(1L)) {
            comissao.setComissao(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 8));
            comissao.setComissaoAPrazo(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 60));
            comissao.setComissaoAVista(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 59));
            comissao.setComissaoQuitacao(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 374));
        } else if (idPauta.equals(2L)) {
            comissao.setComissao(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 11));
            comissao.setComissaoAPrazo(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 62));
            comissao.setComissaoAVista(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 61));
            comissao.setComissaoQuitacao(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 375));
        } else if (idPauta.equals(3L)) {
            comissao.setComissao(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 14));
            comissao.setComissaoAPrazo(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 64));
            comissao.setComissaoAVista(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 63));
            comissao.setComissaoQuitacao(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 376));
        } else if (idPauta.equals(4L)) {
            comissao.setComissao(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 17));
            comissao.setComissaoAPrazo(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 66));
            comissao.setComissaoAVista(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 65));
            comissao.setComissaoQuitacao(PropriedadeRN.getInstance().getPropriedadeBigDecimal(filial, 377));
        }
        return comissao;
    }

    /**
     * Monta um combobox com entradas de tabelas de preco (pauta de preco).
     */
    public UnicoComboboxControler getComboPautaPreco(Sessao sessao, boolean insereVazio) {
        // Turns each list entry into an ItemComboBox with the pauta's id and name, in the same
        // order as getListPautaPreco; the blank entry appears with id -1 when insereVazio is true.
        UnicoComboboxControler lista = new UnicoComboboxControler();
        List<ItemComboBox> items = new ArrayList<>();

        Object[] produtoPautaPreco = getListPautaPreco(sessao, insereVazio);

        // Loop que carregará os itens da combo
        for (int i = 0; i < produtoPautaPreco.length; i++) {
            PautaPreco tabelaPreco = (PautaPreco) produtoPautaPreco[i];
            ItemComboBox item = new ItemComboBox();
            item.setId(tabelaPreco.getId());
            item.setDescricao(tabelaPreco.getNome());
            items.add(item);
        }
        lista.setValores(items);
        return lista;
    }

    public boolean isPautaAtivaSistema() {
        // This licence-level switch is checked before any branch property in both
        // getListPautaPreco and isPautasPrecoAtivas.
        return FuncionalidadeManager.getInstance().isAtiva(Funcionalidade.PAUTA_PRECO);
    }

    /**
     * Verifica se as pautas de preço estão habilitadas.
     */
    public boolean isPautasPrecoAtivas(Filial filial) {
        // Returns false when the feature is off or when none of the enable properties 6, 9, 12 and
        // 15 is true. Pauta 0 does not count, so a branch that has only pauta 0 reports false.
        if (!isPautaAtivaSistema()
                || (!PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 6)
                        && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 9)
                        && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 12)
                        && !PropriedadeRN.getInstance().getPropriedadeBoolean(filial, 15))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the name so the object is shown by its label; for the shared instance this is
        // null.
        return getNome();
    }

    public boolean isPodeSerFlex() {
        return podeSerFlex;
    }

    public void setPodeSerFlex(boolean podeSerFlex) {
        this.podeSerFlex = podeSerFlex;
    }

}
