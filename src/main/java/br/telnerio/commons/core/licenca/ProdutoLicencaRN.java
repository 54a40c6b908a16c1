/*
 * Maps activation keys to ProdutoLicenca constants and builds the lists of products that can be
 * offered for the running system edition. getListaProdutoCombo reads the license state from
 * LicencaManager to pick a family and a load type, then calls getProdutos. getProdutos walks every
 * enum constant through a chain of exclusion rules driven by UnicoSistema edition flags, and in
 * segmentation mode it checks candidates against getProdutoLicencaSegmentacao. The combo list is
 * then pruned of products the license already covers and sorted. The shared singleton holds no
 * other state, so every result depends only on the current UnicoSistema and LicencaManager
 * answers.
 */
package br.telnerio.commons.core.licenca;

import br.telnerio.commons.core.sistema.UnicoSistema;
import br.telnerio.commons.domain.pojo.Teste;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import unico.pojo.Licenca;

public class ProdutoLicencaRN {

    /**
     * Created lazily on the first getInstance call; the class has no other fields, so this
     * instance carries no data between calls.
     */
    private static ProdutoLicencaRN instance;

    private ProdutoLicencaRN() {
    }

    public static ProdutoLicencaRN getInstance() {
        if (instance == null) {
            instance = new ProdutoLicencaRN();
        }
        return instance;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose equalsPorChave
     * accepts the key, or null when none does, so callers must handle an unknown key.
     */
    public ProdutoLicenca getProduto(String chave) {
        for (final ProdutoLicenca licenca : ProdutoLicenca.values()) {
            if (licenca.equalsPorChave(chave)) {
                return licenca;
            }
        }
        return null;
    }

    /**
     * Dereferences licenca directly, so a null argument throws NullPointerException before any
     * lookup happens.
     */
    public ProdutoLicenca getProduto(final Licenca licenca) {
        return getProduto(licenca.getChaveAtivacao());
    }

    /**
     * Same delegation as the Licenca overload, using the test record's activation key.
     */
    public ProdutoLicenca getProduto(final Teste teste) {
        return getProduto(teste.getChaveAtivacao());
    }

    /**
     * Returns a new mutable list, in enum declaration order, of products in the given family that
     * are not updates. Each candidate must first survive every exclusion rule below, and then the
     * load type decides whether base products, non-base products or both are kept.
     */
    public List<ProdutoLicenca> getProdutos(final Familia familia, final TipoCargaListaProdutoLicenca tipoCarga) {
        // Computed once per call, but read only in the EXCETO_BASE branch to decide whether
        // RECLASSIFICACAO stays.
        final boolean isMercado = UnicoSistema.isMarketStarter() || UnicoSistema.isMarket() || UnicoSistema.isSuperMarket();
        final ProdutoLicenca[] produtos = ProdutoLicenca.values();
        final List<ProdutoLicenca> lista = new ArrayList<>();
        for (final ProdutoLicenca licenca : produtos) {

            if (licenca.isPertenceNaFamilia(familia) && !licenca.isAtualizacao()) {
                // Once an exclusion matches, continue skips the load-type step, so one matching
                // rule is enough to drop a product. For example, with family MANAGER, ENTERPRISE
                // is dropped even if it is active for purchase.
                if (!licenca.isAtivoParaCompra()) {
                    continue;
                } else if (familia.equals(Familia.MANAGER) && licenca.equals(ProdutoLicenca.ENTERPRISE)) {
                    continue;
                } else if (familia.equals(Familia.PLUS) && licenca.equals(ProdutoLicenca.EVDEMEX)) {
                    continue;
                } else if (licenca.equals(ProdutoLicenca.PGOURMET) && !UnicoSistema.isGourmetStarter()) {
                    continue;
                } else if (licenca.equals(ProdutoLicenca.PSERVICE) && !UnicoSistema.isServiceStarter()) {
                    continue;
                } else if (licenca.equals(ProdutoLicenca.PSTORE) && !UnicoSistema.isStoreStarter()) {
                    continue;
                } else if (licenca.equals(ProdutoLicenca.PMARKET) && !UnicoSistema.isMarketStarter()) {
                    continue;
                } else if (licenca.equals(ProdutoLicenca.PSUPERMARKET) && !UnicoSistema.isMarket()) {
                    continue;
                } else if (licenca.equals(ProdutoLicenca.PPLUS) && UnicoSistema.isSegmentacao()) {
                    continue;
                } else if (UnicoSistema.isSegmentacao() && !licenca.isBase() && !getProdutoLicencaSegmentacao().contains(licenca)) {
                    continue;
                } else if (!UnicoSistema.isSegmentacao() && UnicoSistema.isPlusStart() &&
                        licenca.in(ProdutoLicenca.DASHBOARD, ProdutoLicenca.COMANDA, ProdutoLicenca.UNIMOB, ProdutoLicenca.SPED_CONTRIBUICOES_PLUS,
                                ProdutoLicenca.TABELA_PRECO, ProdutoLicenca.EVLARIX2, ProdutoLicenca.RECLASSIFICACAO)) {
                    continue;
                }
                // TODAS and APENAS_BASE both keep only the base matching the current edition.
                // TODAS also keeps every non-base product, while APENAS_BASE drops them.
                if (tipoCarga.equals(TipoCargaListaProdutoLicenca.TODAS) || tipoCarga.equals(TipoCargaListaProdutoLicenca.APENAS_BASE)) {
                	if (licenca.isBase()) {
	                	// verifica qual a versão da base está ativa para a empresa
	                    if (!UnicoSistema.isSegmentacao()) {
	                        if (UnicoSistema.isPlusStart() && licenca.equals(ProdutoLicenca.UNIPLUS_START)) {
	                            lista.add(licenca);
	                        } else if (UnicoSistema.isPlus() && licenca.equals(ProdutoLicenca.UNIPLUS)) {
	                            lista.add(licenca);
	                        }
	                    } else if (UnicoSistema.isGourmetStarter() && licenca.equals(ProdutoLicenca.GOURMET_START)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isGourmet() && licenca.equals(ProdutoLicenca.GOURMET)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isServiceStarter() && licenca.equals(ProdutoLicenca.SERVICE_START)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isService() && licenca.equals(ProdutoLicenca.SERVICE)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isStoreStarter() && licenca.equals(ProdutoLicenca.STORE_START)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isStore() && licenca.equals(ProdutoLicenca.STORE)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isMarketStarter() && licenca.equals(ProdutoLicenca.MARKET_START)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isMarket() && licenca.equals(ProdutoLicenca.MARKET)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isSuperMarket() && licenca.equals(ProdutoLicenca.SUPER_MARKET)) {
	                        lista.add(licenca);
	                    } else if (UnicoSistema.isGnio() && licenca.equals(ProdutoLicenca.GNIO)) {
	                        lista.add(licenca);
	                    }
                	} else if(tipoCarga.equals(TipoCargaListaProdutoLicenca.TODAS)) {
                		lista.add(licenca);
                	}

                	
                } else if (tipoCarga.equals(TipoCargaListaProdutoLicenca.EXCETO_BASE) && !licenca.isBase() && !(licenca.equals(ProdutoLicenca.RECLASSIFICACAO) && UnicoSistema.isPlusStart() && !isMercado)) {
                    lista.add(licenca);
                }
            }
        }
        return lista;
    }

    /**
     * Builds a fresh list on every call. getProdutos calls it for each non-base candidate while
     * segmentation is on.
     */
    private List<ProdutoLicenca> getProdutoLicencaSegmentacao() {
        final List<ProdutoLicenca> produtos = new ArrayList<>();
        // COMANDA is offered to market and gourmet editions. EVLARIX2 is offered to all of them
        // except Gourmet Starter.
        if (UnicoSistema.isMarket() || UnicoSistema.isSuperMarket() || UnicoSistema.isGourmetStarter() || UnicoSistema.isGourmet()) {
            produtos.add(ProdutoLicenca.COMANDA);
            if (!UnicoSistema.isGourmetStarter()) {
                produtos.add(ProdutoLicenca.EVLARIX2);
            }
        }
        // These add-ons are allowed on every segmented edition.
        produtos.add(ProdutoLicenca.UNIMOB);
        produtos.add(ProdutoLicenca.MOBPDV);
        produtos.add(ProdutoLicenca.POS_INTEGRADO);
        produtos.add(ProdutoLicenca.TEF_DISCADO);
        produtos.add(ProdutoLicenca.TEF_OUTROS);
        produtos.add(ProdutoLicenca.TEF_UNICO);
        produtos.add(ProdutoLicenca.MDFE);
        produtos.add(ProdutoLicenca.MEI);
        produtos.add(ProdutoLicenca.CTE);
        produtos.add(ProdutoLicenca.SPED_CONTRIBUICOES_PLUS);
        produtos.add(ProdutoLicenca.UNIPAFPLUS);
        produtos.add(ProdutoLicenca.EMULADOR_ECF);
        produtos.add(ProdutoLicenca.INTEGRACAO_ECOMMERCE);
        produtos.add(ProdutoLicenca.SHIPAY);
        produtos.add(ProdutoLicenca.PINBANK);
        produtos.add(ProdutoLicenca.INCREMENTO_USUARIO_PLUS);
        produtos.add(ProdutoLicenca.WEB_DESKTOP);
        produtos.add(ProdutoLicenca.INTEGRACAO_GOOMER);
        produtos.add(ProdutoLicenca.INTEGRACAO_ABRAHAO);
        produtos.add(ProdutoLicenca.INTEGRACAO_ANOTA_AI);
        produtos.add(ProdutoLicenca.GOURMET_SELF_SERVICE);
        produtos.add(ProdutoLicenca.INTEGRACAO_MERCAFACIL_TEMPO_REAL);
        produtos.add(ProdutoLicenca.VASILHAME);
        produtos.add(ProdutoLicenca.SELFCHECKOUT);
        produtos.add(ProdutoLicenca.GOURMET_SELFCHECKOUT);
        // Plus Start gets TABELA_PRECO and DASHBOARD; every other edition gets the management
        // add-ons in the else branch instead.
        if (UnicoSistema.isPlusStart()) {
            produtos.add(ProdutoLicenca.TABELA_PRECO);
            produtos.add(ProdutoLicenca.DASHBOARD);
        } else {
            produtos.add(ProdutoLicenca.BI);
            produtos.add(ProdutoLicenca.ENTERPRISE_PLUS);
            produtos.add(ProdutoLicenca.MULTIEMPRESA);
            produtos.add(ProdutoLicenca.GNRE);
            produtos.add(ProdutoLicenca.ATIVO_IMOBILIZADO);
            produtos.add(ProdutoLicenca.NFE_GESTAO);
            produtos.add(ProdutoLicenca.GESTAO_CUSTO_PRECO);
            produtos.add(ProdutoLicenca.GESTAO_CUSTO_PRECO_PLUS);
            produtos.add(ProdutoLicenca.MONITORAMENTO_PDV);
            produtos.add(ProdutoLicenca.COTACAO);
            produtos.add(ProdutoLicenca.COTACAO_ONLINE);
            produtos.add(ProdutoLicenca.GESTAO_COMPRAS);
            produtos.add(ProdutoLicenca.CONCIFLEX);
        }
        // Only the first matching edition adds its P-product. These pairings mirror the exclusion
        // checks in getProdutos, so a P-product can pass only on its own edition.
        if (UnicoSistema.isGourmetStarter()) {
            produtos.add(ProdutoLicenca.PGOURMET);
        } else if (UnicoSistema.isServiceStarter()) {
            produtos.add(ProdutoLicenca.PSERVICE);
        } else if (UnicoSistema.isStoreStarter()) {
            produtos.add(ProdutoLicenca.PSTORE);
        } else if (UnicoSistema.isMarketStarter()) {
            produtos.add(ProdutoLicenca.PMARKET);
        } else if (UnicoSistema.isMarket()) {
            produtos.add(ProdutoLicenca.PSUPERMARKET);
        }
        return produtos;
    }

    /**
     * Can return null when no branch matches, for example on a Plus system that is neither in
     * demonstration nor licensed as Plus. Callers must check for that.
     */
    public List<ProdutoLicenca> getListaProdutoCombo() {
        List<ProdutoLicenca> produtos = null;
        if (UnicoSistema.isPlusStart()) {
            // A demonstration license lists base products only, so the user picks an edition. A
            // licensed system lists its add-ons, excluding base products.
            if (LicencaManager.getInstance().isDemonstracao()) {
                produtos = getInstance().getProdutos(Familia.PLUS_START, TipoCargaListaProdutoLicenca.APENAS_BASE);
            } else {
                produtos = getInstance().getProdutos(Familia.PLUS_START, TipoCargaListaProdutoLicenca.EXCETO_BASE);
            }
        } else if (UnicoSistema.isPlus()) {
            if (LicencaManager.getInstance().isDemonstracao()) {
                produtos = getInstance().getProdutos(Familia.PLUS, TipoCargaListaProdutoLicenca.APENAS_BASE);
            } else if (LicencaManager.getInstance().isPlus()) {
                produtos = getInstance().getProdutos(Familia.PLUS, TipoCargaListaProdutoLicenca.EXCETO_BASE);
            }
        } else if (UnicoSistema.isGnio()) {
            final TipoCargaListaProdutoLicenca tipoCarga;
            // GNIO falls back to base products whenever the license is a demonstration or is not
            // ERP.
            if (LicencaManager.getInstance().isDemonstracao() || !LicencaManager.getInstance().isErp()) {
                tipoCarga = TipoCargaListaProdutoLicenca.APENAS_BASE;
            } else {
                tipoCarga = TipoCargaListaProdutoLicenca.EXCETO_BASE;
            }
            produtos = getInstance().getProdutos(Familia.GNIO, tipoCarga);
        } else if (LicencaManager.getInstance().isDemonstracao()) {
            // The demonstration list merges the MANAGER and START base lists. This relies on
            // getProdutos returning a mutable list.
            produtos = getInstance().getProdutos(Familia.MANAGER, TipoCargaListaProdutoLicenca.APENAS_BASE);
            produtos.addAll(getInstance().getProdutos(Familia.START, TipoCargaListaProdutoLicenca.APENAS_BASE));
        } else if (LicencaManager.getInstance().isStart()) {

            // Start is checked before Manager, Gourmet and Enterprise, so a license answering true
            // to both resolves to the START family.
            produtos = getInstance().getProdutos(Familia.START, TipoCargaListaProdutoLicenca.EXCETO_BASE);
        } else if (LicencaManager.getInstance().isManager() || LicencaManager.getInstance().isGourmetOuStart() || LicencaManager.getInstance().isEnterprise()) {
            produtos = getInstance().getProdutos(Familia.MANAGER, TipoCargaListaProdutoLicenca.EXCETO_BASE);
        }
        // Each removal drops a product the license already covers through a related one. For
        // example, temLicencaEvdeMexPlus removes EVDEMEX. List.remove leaves the list unchanged
        // when the constant is absent.
        if (produtos != null) {
            if (LicencaManager.getInstance().isEvdeMex()) {
                produtos.remove(ProdutoLicenca.UNIPAFPLUS);
            }
            if (LicencaManager.getInstance().isUninfce()) {
                produtos.remove(ProdutoLicenca.UNINFCEPLUS);
            }
            if (LicencaManager.getInstance().temLicencaEvdeMexPlus()) {
                produtos.remove(ProdutoLicenca.EVDEMEX);
            }
            if (LicencaManager.getInstance().temLicencaUniNfcePlus()) {
                produtos.remove(ProdutoLicenca.UNINFCE);
            }
            // Sorted by each constant's toString text, so the combo order follows that text rather
            // than declaration order.
            produtos.sort(Comparator.comparing(ProdutoLicenca::toString));
        }
        return produtos;
    }
    
    /**
     * Returns the first edition flag that is true, in the order written, and falls back to MANAGER
     * when none is set. For example, a system reporting both isMarketStarter and isMarket gets
     * MARKET_START.
     */
    public ProdutoLicenca getProdutoLicencaBasePorTipoSistema() {
    	if (UnicoSistema.isServiceStarter()) {
    		return ProdutoLicenca.SERVICE_START;
    	} else if (UnicoSistema.isService()) {
    		return ProdutoLicenca.SERVICE;
    	} else if (UnicoSistema.isStoreStarter()) {
    		return ProdutoLicenca.STORE_START;
    	} else if (UnicoSistema.isStore()) {
    		return ProdutoLicenca.STORE;
    	} else if (UnicoSistema.isMarketStarter()) {
    		return ProdutoLicenca.MARKET_START;
    	} else if (UnicoSistema.isMarket()) {
    		return ProdutoLicenca.MARKET;
    	} else if (UnicoSistema.isSuperMarket()) {
    		return ProdutoLicenca.SUPER_MARKET;
    	} else if (UnicoSistema.isGourmetStarter()) {
    		return ProdutoLicenca.GOURMET_START;
    	} else if (UnicoSistema.isGourmet()) {
    		return ProdutoLicenca.GOURMET;
    	} else if (UnicoSistema.isPlusStart()) {
    		return ProdutoLicenca.UNIPLUS_START;
    	} else if (UnicoSistema.isPlus()) {
    		return ProdutoLicenca.UNIPLUS;
    	} else if (UnicoSistema.isGnio()) {
    		return ProdutoLicenca.GNIO;
    	} else {
        	return ProdutoLicenca.MANAGER;
    	}
    }
}
