/*
 * Builds per-period totals on top of a shared list of report periods, each with a start date, an
 * end date and a value. setListaPeriodo must be called first. The other methods make fresh
 * zero-valued copies of those periods with getNovaListaPeriodo and fill them in one of two ways:
 * by summing dated detail values that fall inside each period (carregaListaPeriodo), or by adding
 * or subtracting another period list matched on getMesAno. Subclasses chain these steps to derive
 * one statement line from others.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.core.util.Util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractDRE {

    /**
     * Stays null until setListaPeriodo accepts a list. Until then, the copy and load methods
     * return empty lists or maps.
     */
    private List<DREPeriodo> listaPeriodo;

    /**
     * Both the ArrayList copy and its clone copy only the list, not the DREPeriodo objects, so
     * zeroing the values also zeroes the caller's periods. An argument rejected by the guard
     * leaves the previous list in place.
     */
    public void setListaPeriodo(List<DREPeriodo> listaPeriodo){
        if(!Util.listNullOrEmpty(listaPeriodo)){
            this.listaPeriodo = (ArrayList)new ArrayList<>(listaPeriodo).clone();
            if(!Util.listNullOrEmpty(this.listaPeriodo))
                this.listaPeriodo.forEach(x -> x.setValor(BigDecimal.ZERO));
        }
    }

    public List<DREPeriodo> getListaPeriodo() {
        return this.listaPeriodo;
    }

    /**
     * Returns new DREPeriodo objects that keep the base dates with value zero, so results can be
     * accumulated without changing the base list.
     */
    public List<DREPeriodo> getNovaListaPeriodo(){
        List<DREPeriodo> lista = new ArrayList<>();
        if(this.listaPeriodo != null){
            for(DREPeriodo p : this.listaPeriodo){
                DREPeriodo clone = new DREPeriodo();
                clone.setDataInicial(p.getDataInicial());
                clone.setDataFinal(p.getDataFinal());
                clone.setValor(BigDecimal.ZERO);
                lista.add(clone);
            }
        }
        return lista;
    }

    /**
     * Keys the fresh copies by getMesAno when isMesAno is true, otherwise by getChaveSimples. When
     * periods share a key, the map keeps only the last one put.
     */
    public Map<String, DREPeriodo> mapNovaListaPeriodo(boolean isMesAno){
        Map<String, DREPeriodo> mapa = new HashMap<>();
        if(this.listaPeriodo != null){
            for(DREPeriodo p : this.getNovaListaPeriodo()){
                p.setValor(BigDecimal.ZERO);
                mapa.put(isMesAno ? p.getMesAno() : p.getChaveSimples(), p);
            }
        }
        return mapa;
    }

    /**
     * For each fresh period, sums the values of every detail whose date lies between the period's
     * start and end, both inclusive. Example: a period from Jan 1 to Jan 31, with details of 100
     * on Jan 31 and 40 on Feb 1, gets 100. A detail inside two overlapping periods counts in both.
     */
    public List<DREPeriodo> carregaListaPeriodo(List<DREDetalhe> listaDetalhe){
        List<DREPeriodo> listaPeriodo = getNovaListaPeriodo();
        if(Util.listNullOrEmpty(this.getListaPeriodo()) || Util.listNullOrEmpty(listaDetalhe))
            return listaPeriodo;

        listaPeriodo.forEach(x -> {
            x.addValor(listaDetalhe.stream()
                    .filter(y -> {
                        if(y.getData().compareTo(x.getDataInicial()) >= 0 &&
                           y.getData().compareTo(x.getDataFinal()) <= 0 ){
                            return true;
                        }
                        return false;
                    })
                    .map(z -> z.getValor())
                    .reduce(BigDecimal.ZERO, BigDecimal::add)
            );
        });

        return listaPeriodo;
    }

    /**
     * Adds to each destination period the sum of all origin values with the same getMesAno,
     * ignoring case. Example: destination Jan at 10 and origin Jan entries of 5 and 3 give 18.
     * Origin months with no destination period are dropped.
     */
    public void somaListaDREPeriodo(List<DREPeriodo> listaDestino, List<DREPeriodo> listaOrigem){
        if(listaDestino == null || Util.listNullOrEmpty(listaOrigem))
            return;

        listaDestino.forEach(x -> {
            x.addValor(
                listaOrigem.stream()
                        .filter(y -> y.getMesAno().equalsIgnoreCase(x.getMesAno()))
                        .map(z -> z.getValor())
                        .reduce(BigDecimal.ZERO, BigDecimal::add)
            );
        });
    }

    /**
     * Mirrors somaListaDREPeriodo but subtracts the matched sum, so destination Jan at 10 with
     * origin Jan 4 ends at 6.
     */
    public void subtraiListaDREPeriodo(List<DREPeriodo> listaDestino, List<DREPeriodo> listaOrigem){
        if(listaDestino == null || Util.listNullOrEmpty(listaOrigem))
            return;

        listaDestino.forEach(x -> {
            x.subtractValor(
                    listaOrigem.stream()
                            .filter(y -> y.getMesAno().equalsIgnoreCase(x.getMesAno()))
                            .map(z -> z.getValor())
                            .reduce(BigDecimal.ZERO, BigDecimal::add)
            );
        });
    }
}
