/*
 * Holds detail entries for each revenue deduction (returns, ICMS, PIS, COFINS, ISS, withheld ISS,
 * IPI, ICMS-ST, income tax, CSLL, INSS, Simples Nacional) plus a DREImpostos of other taxes, and
 * turns them into totals and per-period series. Callers fill the detail lists through the add or
 * set methods. The getValor methods then recompute each total from those lists on every call, and
 * getTotal adds them all together. carregarPeriodos must run after the lists are filled: it stores
 * the periods and builds one series per tax through AbstractDRE.carregaListaPeriodo, then calls
 * carregarPeriodoTotal to add those series into a total series. Until it runs, most
 * getListaPeriodo getters return null.
 */
package br.telnerio.commons.modulo.financeiro.relatorio.dre;

import br.telnerio.commons.domain.pojo.CalculoPisCofins;
import br.telnerio.commons.domain.pojo.ModeloNotaFiscal;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class DREDeducoesReceitaBruta extends AbstractDRE {

	/**
	 * One detail list per deduction, each created empty on first access by its getter, so the sums
	 * and add methods never see a null list unless a setter stores null.
	 */
	private List<DREDetalhe> listaDevolucoes;
	private List<DREDetalhe> listaIcms;
	private List<DREDetalhe> listaPis;
	private List<DREDetalhe> listaCofins;
	private List<DREDetalhe> listaIss;
	private List<DREDetalhe> listaIssRetido;
	private List<DREDetalhe> listaSimplesNacional;
	private List<DREDetalhe> listaIpi;
	private List<DREDetalhe> listaIcmsst;
	private List<DREDetalhe> listaImpostoRenda;
	private List<DREDetalhe> listaCSLL;
	private List<DREDetalhe> listaInss;
	
	/**
	 * Per-period series built by carregarPeriodos, or stored through setters; listaPeriodoTotal is
	 * the element-wise sum of the others.
	 */
	private List<DREPeriodo> listaPeriodoTotal;
	private List<DREPeriodo> listaPeriodoDevolucao;
	private List<DREPeriodo> listaPeriodoICMS;
	private List<DREPeriodo> listaPeriodoPIS;
	private List<DREPeriodo> listaPeriodoCOFINS;
	private List<DREPeriodo> listaPeriodoSimplesNacional;
	private List<DREPeriodo> listaPeriodoISS;
	private List<DREPeriodo> listaPeriodoIssRetido;
	private List<DREPeriodo> listaPeriodoOutrosImpostos;
	private List<DREPeriodo> listaPeriodoIPI;
	private List<DREPeriodo> listaPeriodoICMSST;
	private List<DREPeriodo> listaPeriodoImpostoRenda;
	private List<DREPeriodo> listaPeriodoCSLL;
	private List<DREPeriodo> listaPeriodoInss;
	
	/**
	 * Stored amount used directly by getTotal; it is never derived from listaSimplesNacional.
	 */
	private BigDecimal valorSimplesNacional;
	private DREImpostos outrosImpostos;
	
	/**
	 * An empty list gives BigDecimal.ZERO; an entry whose getValor is null makes BigDecimal.add
	 * throw NullPointerException.
	 */
	public BigDecimal getValorDevolucoes() {
		
		return getListaDevolucoes().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	/**
	 * Returns the live list, not a copy, so entries added through it change every later total; the
	 * setter below stores the caller's reference as given.
	 */
	public List<DREDetalhe> getListaDevolucoes() {
		
		if ( listaDevolucoes == null ) {
			listaDevolucoes = new ArrayList<>();
		}
		
		return listaDevolucoes;
	}
	
	public void setListaDevolucoes( List<DREDetalhe> lista ) {
		this.listaDevolucoes = lista;
	}
	
	public void addDevolucao( DREDetalhe detalhe ) {
		getListaDevolucoes().add( detalhe );
	}
	
	/**
	 * Returns the same field as getListaPeriodoDevolucao.
	 */
	public List<DREPeriodo> getListaPeriodoDevolucoes() {
		return listaPeriodoDevolucao;
	}
	
	public BigDecimal getValorIcms() {
		
		return getListaIcms().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public List<DREPeriodo> getListaPeriodoICMS() {
		return listaPeriodoICMS;
	}
	
	/**
	 * Adds up PIS in two parts by invoice model. Entries from CUPOM_FISCAL or
	 * NOTA_FISCAL_VENDA_CONSUMIDOR are grouped by getChavePisCofinsECF and recalculated from their
	 * combined base. All other entries contribute their stored getValor. Entries with a null
	 * modelo pass neither filter and add nothing.
	 */
	public BigDecimal getValorPis() {
		BigDecimal valorPis = BigDecimal.ZERO;
		
		// groupingBy throws NullPointerException if any filtered entry has a null
		// getChavePisCofinsECF.
		Map<String, List<DREDetalhe>> listaPisDetalhePorChave =
			getListaPis().parallelStream().filter(item -> {
				if( item.getModelo() != null &&
					( item.getModelo().equals( ModeloNotaFiscal.CUPOM_FISCAL ) ||
					item.getModelo().equals( ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR ) ) ) {
						return true;
				} else {
					return false;
				}
			}).collect(Collectors.groupingBy(DREDetalhe::getChavePisCofinsECF, Collectors.toList()));
			
		for ( Map.Entry<String, List<DREDetalhe>> entry : listaPisDetalhePorChave.entrySet() ) {
			// For example, two entries sharing a key with bases 100 and 50 give one calculation on
			// a base of 150, not two separate ones.
			BigDecimal basePisCofins = entry.getValue().stream()
				.map( DREDetalhe::getBasePisCofins )
				.reduce( BigDecimal.ZERO, BigDecimal::add );
			
			// Only the first entry's CST, rate and reduction percentage are used; the other
			// entries in the group contribute just their base.
			DREDetalhe primeiro = entry.getValue().get( 0 );
			
			// The summed base is passed twice, in both base positions. The PIS rate position gets
			// the entry's rate and the next position gets zero, and only getValorPis is read from
			// the result.
			CalculoPisCofins centralizarPis =
				new CalculoPisCofins( 
					primeiro.getCstPisCofins(),
					basePisCofins,
					basePisCofins,
					primeiro.getAliquotaPisCofins(),
					BigDecimal.ZERO,
					null,
					null,
					primeiro.getPercentualReducaoPisCofins() );
			
			valorPis = valorPis.add( centralizarPis.getValorPis() );
		}
		
		// The complement of the filter above, limited to non-null modelo, so no entry is counted
		// by both branches.
		valorPis = valorPis.add(
			getListaPis().parallelStream().filter(item -> {
				if( item.getModelo() != null &&
					( !item.getModelo().equals( ModeloNotaFiscal.CUPOM_FISCAL ) &&
					!item.getModelo().equals( ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR ) ) ) {
					return true;
				} else {
					return false;
				}
			}
			)
			.map(DREDetalhe::getValor)
			.reduce(BigDecimal.ZERO, BigDecimal::add));
		
		return valorPis;
	}
	
	/**
	 * Mirrors getValorPis, with the same model split, grouping key and null-modelo behaviour, but
	 * for COFINS.
	 */
	public BigDecimal getValorCofins() {
		BigDecimal valorCofins = BigDecimal.ZERO;
		
		Map<String, List<DREDetalhe>> listaCofinsDetalhePorChave =
			getListaCofins().parallelStream().filter(item -> {
				if( item.getModelo() != null &&
					( item.getModelo().equals( ModeloNotaFiscal.CUPOM_FISCAL ) ||
					item.getModelo().equals( ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR ) ) ) {
						return true;
				} else {
					return false;
				}
			}).collect(Collectors.groupingBy(DREDetalhe::getChavePisCofinsECF, Collectors.toList()));
			
		for ( Map.Entry<String, List<DREDetalhe>> entry : listaCofinsDetalhePorChave.entrySet() ) {
			BigDecimal basePisCofins = entry.getValue().stream()
				.map( DREDetalhe::getBasePisCofins )
				.reduce( BigDecimal.ZERO, BigDecimal::add );
			
			DREDetalhe primeiro = entry.getValue().get( 0 );
			
			// The two rate arguments are swapped relative to getValorPis: zero goes where PIS
			// passes the rate, the shared aliquota goes in the next slot, and getValorCofins is
			// read from the result.
			CalculoPisCofins centralizarCofins =
				new CalculoPisCofins( 
					primeiro.getCstPisCofins(),
					basePisCofins,
					basePisCofins,
					BigDecimal.ZERO,
					primeiro.getAliquotaPisCofins(),
					null,
					null,
					primeiro.getPercentualReducaoPisCofins() );
			
			valorCofins = valorCofins.add( centralizarCofins.getValorCofins() );
		}
		
		valorCofins = valorCofins.add(
			getListaCofins().parallelStream().filter( item -> {
				if( item.getModelo() != null &&
					( !item.getModelo().equals( ModeloNotaFiscal.CUPOM_FISCAL) &&
					!item.getModelo().equals( ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR) ) ) {
					return true;
				} else {
					return false;
				}
			}
			)
			.map(DREDetalhe::getValor)
			.reduce(BigDecimal.ZERO, BigDecimal::add));
		
		return valorCofins;
	}
	
	public List<DREDetalhe> getListaIcms() {
		
		if ( listaIcms == null ) {
			listaIcms = new ArrayList<>();
		}
		
		return listaIcms;
	}
	
	public void setListaIcms( List<DREDetalhe> lista ) {
		this.listaIcms = lista;
	}
	
	public void addIcms( DREDetalhe detalhe ) {
		getListaIcms().add( detalhe );
	}
	
	public List<DREDetalhe> getListaPis() {
		
		if ( listaPis == null ) {
			listaPis = new ArrayList<>();
		}
		
		return listaPis;
	}
	
	public void setListaPis( List<DREDetalhe> lista ) {
		this.listaPis = lista;
	}
	
	public void addPis( DREDetalhe detalhe ) {
		getListaPis().add( detalhe );
	}
	
	public List<DREPeriodo> getListaPeriodoPis() {
		return listaPeriodoPIS;
	}
	
	public List<DREDetalhe> getListaCofins() {
		
		if ( listaCofins == null ) {
			listaCofins = new ArrayList<>();
		}
		
		return listaCofins;
	}
	
	public void setListaCofins( List<DREDetalhe> lista ) {
		this.listaCofins = lista;
	}
	
	public void addCofins( DREDetalhe detalhe ) {
		getListaCofins().add( detalhe );
	}
	
	public List<DREPeriodo> getListaPeriodoCofins() {
		return listaPeriodoCOFINS;
	}
	
	/**
	 * Lazily defaults to zero, so getTotal never adds null for this term.
	 */
	public BigDecimal getValorSimplesNacional() {
		
		if ( valorSimplesNacional == null ) {
			valorSimplesNacional = BigDecimal.ZERO;
		}
		
		return valorSimplesNacional;
	}
	
	public void setValorSimplesNacional( BigDecimal valor ) {
		this.valorSimplesNacional = valor;
	}
	
	/**
	 * This list is filled by callers but is not summed anywhere in this class; the Simples
	 * Nacional total comes from valorSimplesNacional instead.
	 */
	public List<DREDetalhe> getListaSimplesNacional() {
		
		if ( listaSimplesNacional == null ) {
			listaSimplesNacional = new ArrayList<>();
		}
		
		return listaSimplesNacional;
	}
	
	public void setListaSimplesNacional( List<DREDetalhe> lista ) {
		this.listaSimplesNacional = lista;
	}
	
	public void addSimplesNacional( DREDetalhe detalhe ) {
		getListaSimplesNacional().add( detalhe );
	}
	
	/**
	 * Like the other plain totals, this sums getValor over the whole list with no model filtering.
	 */
	public BigDecimal getValorIss() {
		
		return getListaIss().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public BigDecimal getValorIssRetido() {
		
		return getListaIssRetido().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public BigDecimal getValorImpostoRenda() {
		
		return getListaImpostoRenda().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public BigDecimal getValorInss() {
		
		return getListaInss().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public BigDecimal getValorCSLL() {
		
		return getListaCSLL().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public List<DREDetalhe> getListaIss() {
		
		if ( listaIss == null ) {
			listaIss = new ArrayList<>();
		}
		
		return listaIss;
	}
	
	public void setListaIss( List<DREDetalhe> lista ) {
		this.listaIss = lista;
	}
	
	public void addIss( DREDetalhe detalhe ) {
		getListaIss().add( detalhe );
	}
	
	public List<DREPeriodo> getListaPeriodoIss() {
		return listaPeriodoISS;
	}
	
	public List<DREDetalhe> getListaIssRetido() {
		
		if ( listaIssRetido == null ) {
			listaIssRetido = new ArrayList<>();
		}
		
		return listaIssRetido;
	}
	
	public void setListaIssRetido( List<DREDetalhe> lista ) {
		this.listaIssRetido = lista;
	}
	
	public void addIssRetido( DREDetalhe detalhe ) {
		getListaIssRetido().add( detalhe );
	}
	
	public List<DREPeriodo> getListaPeriodoIssRetido() {
		return listaPeriodoIssRetido;
	}
	
	public void setListaPeriodoIssRetido( List<DREPeriodo> lista ) {
		this.listaPeriodoIssRetido = lista;
	}
	
	public List<DREDetalhe> getListaImpostoRenda() {
		
		if ( listaImpostoRenda == null ) {
			listaImpostoRenda = new ArrayList<>();
		}
		
		return listaImpostoRenda;
	}
	
	public void setListaImpostoRenda( List<DREDetalhe> lista ) {
		this.listaImpostoRenda = lista;
	}
	
	public void addImpostoRenda( DREDetalhe detalhe ) {
		getListaImpostoRenda().add( detalhe );
	}
	
	public List<DREPeriodo> getListaPeriodoImpostoRenda() {
		return listaPeriodoImpostoRenda;
	}
	
	public void setListaPeriodoImpostoRenda( List<DREPeriodo> lista ) {
		this.listaPeriodoImpostoRenda = lista;
	}

	public List<DREDetalhe> getListaCSLL() {
		
		if ( listaCSLL == null ) {
			listaCSLL = new ArrayList<>();
		}
		
		return listaCSLL;
	}
	
	public void setListaCSLL( List<DREDetalhe> lista ) {
		this.listaCSLL = lista;
	}
	
	public void addCSLL( DREDetalhe detalhe ) {
		getListaCSLL().add( detalhe );
	}
	
	public List<DREPeriodo> getListaPeriodoCSLL() {
		return listaPeriodoCSLL;
	}
	
	public void setListaPeriodoCSLL( List<DREPeriodo> lista ) {
		this.listaPeriodoCSLL = lista;
	}
	
	public List<DREDetalhe> getListaInss() {
		
		if ( listaInss == null ) {
			listaInss = new ArrayList<>();
		}
		
		return listaInss;
	}
	
	public void setListaInss( List<DREDetalhe> lista ) {
		this.listaInss = lista;
	}
	
	public void addInss( DREDetalhe detalhe ) {
		getListaInss().add( detalhe );
	}
	
	public List<DREPeriodo> getListaPeriodoInss() {
		return listaPeriodoInss;
	}
	
	public void setListaPeriodoInss( List<DREPeriodo> lista ) {
		this.listaPeriodoInss = lista;
	}
	
	/**
	 * Plain sum of getValor over the IPI entries; an empty list gives zero.
	 */
	public BigDecimal getValorIpi() {
		return getListaIpi().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public void setListaIpi( List<DREDetalhe> lista ) {
		this.listaIpi = lista;
	}
	
	public List<DREDetalhe> getListaIpi() {
		
		if ( listaIpi == null ) {
			listaIpi = new ArrayList<>();
		}
		
		return listaIpi;
	}
	
	public void addIpi( DREDetalhe detalhe ) {
		this.getListaIpi().add( detalhe );
	}
	
	public List<DREPeriodo> getListaPeriodoIpi() {
		return listaPeriodoIPI;
	}
	
	public BigDecimal getValorIcmsst() {
		
		return getListaIcmsst().stream()
	    	.map(DREDetalhe::getValor)
	    	.reduce(BigDecimal.ZERO, BigDecimal::add);
	}
	
	public List<DREPeriodo> getListaPeriodoIcmsSt() {
		return listaPeriodoICMSST;
	}
	
	public void setListaIcmsst( List<DREDetalhe> lista ) {
		this.listaIcmsst = lista;
	}
	
	public List<DREDetalhe> getListaIcmsst() {
		
		if ( listaIcmsst == null ) {
			listaIcmsst = new ArrayList<>();
		}
		
		return listaIcmsst;
	}
	
	public void addIcmsst( DREDetalhe detalhe ) {
		this.getListaIcmsst().add( detalhe );
	}
	
	/**
	 * Recomputes every component on each call, including the PIS and COFINS grouping, so repeated
	 * calls re-run those streams. The inner parenthesised sum of ICMS-ST, withheld ISS, income
	 * tax, INSS and CSLL only groups the additions and does not change the result. Other taxes
	 * come from the DREImpostos total; Simples Nacional uses the stored value.
	 */
	public BigDecimal getTotal() {
		return getValorDevolucoes()
			.add( getValorIcms() )
			.add( this.getValorPis() )
			.add( this.getValorCofins() )
			.add( this.getValorSimplesNacional() )
			.add( this.getValorIss() )
			.add( this.getOutrosImpostos().getTotal() )
			.add( this.getValorIpi() )
			.add( this.getValorIcmsst()
					.add(this.getValorIssRetido())
					.add(this.getValorImpostoRenda())
					.add(this.getValorInss())
					.add(this.getValorCSLL())
			);
	}
	
	/**
	 * Created on first use so that getTotal and carregarPeriodos can always call into it.
	 */
	public DREImpostos getOutrosImpostos() {
		
		if ( outrosImpostos == null ) {
			outrosImpostos = new DREImpostos();
		}
		
		return outrosImpostos;
	}

	/**
	 * The only period getter that creates an empty list when unset. carregarPeriodos never
	 * computes this series, so it holds whatever a caller set, or stays empty.
	 */
	public List<DREPeriodo> getListaPeriodoSimplesNacional() {
		
		if ( listaPeriodoSimplesNacional == null ) {
			listaPeriodoSimplesNacional = new ArrayList<>();
		}
		
		return listaPeriodoSimplesNacional;
	}
	
	public void setListaPeriodoSimplesNacional( List<DREPeriodo> lista ) {
		this.listaPeriodoSimplesNacional = lista;
	}
	
	public void setListaPeriodoTotal( List<DREPeriodo> lista ) {
		this.listaPeriodoTotal = lista;
	}
	
	public List<DREPeriodo> getListaPeriodoDevolucao() {
		return listaPeriodoDevolucao;
	}
	
	public void setListaPeriodoDevolucao( List<DREPeriodo> lista ) {
		this.listaPeriodoDevolucao = lista;
	}
	
	public void setListaPeriodoICMS( List<DREPeriodo> lista ) {
		this.listaPeriodoICMS = lista;
	}
	
	public void setListaPeriodoPIS( List<DREPeriodo> lista ) {
		this.listaPeriodoPIS = lista;
	}
	
	public void setListaPeriodoCOFINS( List<DREPeriodo> lista ) {
		this.listaPeriodoCOFINS = lista;
	}
	
	public void setListaPeriodoISS( List<DREPeriodo> lista ) {
		this.listaPeriodoISS = lista;
	}
	
	public List<DREPeriodo> getListaPeriodoOutrosImpostos() {
		return listaPeriodoOutrosImpostos;
	}
	
	public void setListaPeriodoOutrosImpostos( List<DREPeriodo> lista ) {
		this.listaPeriodoOutrosImpostos = lista;
	}
	
	public void setListaPeriodoIPI( List<DREPeriodo> lista ) {
		this.listaPeriodoIPI = lista;
	}
	
	public void setListaPeriodoICMSST( List<DREPeriodo> lista ) {
		this.listaPeriodoICMSST = lista;
	}
	
	public List<DREPeriodo> getListaPeriodoTotal() {
		return listaPeriodoTotal;
	}
	
	/**
	 * Call this after all detail lists are filled; series built here do not follow later
	 * additions.
	 */
	public void carregarPeriodos( List<DREPeriodo> listaPeriodos ) {
		// Stores the periods on the base class first; the other-taxes series below reads them back
		// through getListaPeriodo.
		setListaPeriodo( listaPeriodos );
		
		this.setListaPeriodoDevolucao( super.carregaListaPeriodo( this.getListaDevolucoes() ) );
		this.setListaPeriodoICMS( super.carregaListaPeriodo( this.getListaIcms() ) );
		
		// Only non-ECF PIS entries with a non-null modelo go into the period series, the same
		// subset that getValorPis sums by getValor. The grouped ECF amounts do not appear per
		// period.
		List<DREDetalhe> pis = getListaPis().parallelStream().filter(item -> {
			if( item.getModelo() != null &&
					( !item.getModelo().equals( ModeloNotaFiscal.CUPOM_FISCAL ) &&
					!item.getModelo().equals( ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR ) ) ) {
				return true;
			} else {
				return false;
			}
		}).collect(Collectors.toList());
		
		this.setListaPeriodoPIS( super.carregaListaPeriodo(pis) );
		
		// Same selection as for PIS, so the COFINS period series also holds only the non-ECF
		// entries.
		List<DREDetalhe> cofins = getListaCofins().parallelStream().filter(item -> {
			if( item.getModelo() != null &&
					( !item.getModelo().equals( ModeloNotaFiscal.CUPOM_FISCAL ) &&
					!item.getModelo().equals( ModeloNotaFiscal.NOTA_FISCAL_VENDA_CONSUMIDOR ) ) ) {
				return true;
			} else {
				return false;
			}
		}).collect(Collectors.toList());
		
		this.setListaPeriodoCOFINS( super.carregaListaPeriodo(cofins) );
		this.setListaPeriodoISS( super.carregaListaPeriodo( this.getListaIss() ) );
		
		// Other taxes build their own series from the stored periods instead of going through
		// carregaListaPeriodo.
		this.setListaPeriodoOutrosImpostos( this.getOutrosImpostos().buscaListaPeriodoOutrosImpostos( this.getListaPeriodo() ) );
		
		this.setListaPeriodoIPI( super.carregaListaPeriodo( this.getListaIpi() ) );
		this.setListaPeriodoICMSST( super.carregaListaPeriodo( this.getListaIcmsst() ) );
		this.setListaPeriodoIssRetido( super.carregaListaPeriodo( this.getListaIssRetido() ) );
		this.setListaPeriodoImpostoRenda( super.carregaListaPeriodo( this.getListaImpostoRenda() ) );
		this.setListaPeriodoInss( super.carregaListaPeriodo( this.getListaInss() ) );
		this.setListaPeriodoCSLL( super.carregaListaPeriodo( this.getListaCSLL() ) );
		
		// Must come last, because the total adds the series assigned just above.
		this.carregarPeriodoTotal();
	}
	
	/**
	 * Starts from a fresh base-class period list and adds each tax series into it, including the
	 * Simples Nacional series that is only ever set from outside. Run on its own, it totals
	 * whatever series were last stored, so it reflects the detail lists only as of the last
	 * carregarPeriodos.
	 */
	public void carregarPeriodoTotal() {
		List<DREPeriodo> listaPeriodos = this.getNovaListaPeriodo();
		
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoDevolucao() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoICMS() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoPis() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoCofins() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoSimplesNacional() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoIss() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoIssRetido() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoOutrosImpostos() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoIpi() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoIcmsSt() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoImpostoRenda() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoInss() );
		super.somaListaDREPeriodo( listaPeriodos, this.getListaPeriodoCSLL() );

		this.setListaPeriodoTotal( listaPeriodos );
	}
}
