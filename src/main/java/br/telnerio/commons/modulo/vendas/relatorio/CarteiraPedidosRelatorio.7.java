package br.telnerio.commons.modulo.vendas.relatorio;

import br.telnerio.commons.core.sql.usql.Condicao;
import br.telnerio.commons.core.sql.usql.Operador;
import br.telnerio.commons.core.sql.usql.USelect;
import br.telnerio.commons.domain.pojo.enuns.StatusDAV;
import br.telnerio.commons.domain.pojo.enuns.TipoEstoqueCarteiraPedidos;
import br.telnerio.commons.domain.regranegocio.AbstractRelatorio;
import br.telnerio.commons.modulo.vendas.relatorio.enumvendas.FiltroStatusCarteiraPedidos;

import unnamed.XorStringDecoderB;

/**
 * Order portfolio report. Builds the stock level arrays for the report and adds
 * status filters to the query.
 */
public class CarteiraPedidosRelatorio extends AbstractRelatorio {
	
	private int[] montaNiveisItens(boolean listaporItem, FiltroStatusCarteiraPedidos filtro, TipoEstoqueCarteiraPedidos tipoEstoque) {
		int[] niveis;
		if (listaporItem) {
			if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
				niveis = new int[] {};
			} else {
				niveis = new int[] {};
			}
			if (filtro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
			if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
		} else {
			if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
				niveis = new int[] {};
			} else {
				niveis = new int[] {};
			}
			if (filtro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
			if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					niveis = new int[] {};
				} else {
					niveis = new int[] {};
				}
			}
		}
		return niveis;
	}
	
	private int[] montaNiveisItensRodape(boolean listaporItem, FiltroStatusCarteiraPedidos filtro, TipoEstoqueCarteiraPedidos tipoEstoque) {
		int[] niveis;
		if (listaporItem) {
			if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
				niveis = new int[] {};
			} else {
				niveis = new int[] {};
			}
			if (filtro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
			if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
		} else {
			if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
				niveis = new int[] {};
			} else {
				niveis = new int[] {};
			}
			if (filtro.in(FiltroStatusCarteiraPedidos.ABERTO, FiltroStatusCarteiraPedidos.FATURADO)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					return new int[] {};
				} else {
					return new int[] {};
				}
			}
			if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
				if (tipoEstoque.equals(TipoEstoqueCarteiraPedidos.NENHUM)) {
					niveis = new int[] {};
				} else {
					niveis = new int[] {};
				}
			}
		}
		return niveis;
	}
	
    private void adicionaFiltroStatus(USelect uq, FiltroStatusCarteiraPedidos filtro) {
        if (FiltroStatusCarteiraPedidos.TODOS.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.NAO_CONTIDO_EM, StatusDAV.CANCELADO.getId(), StatusDAV.DUPLICADO.getId(), StatusDAV.TRANSFORMADO.getId(), StatusDAV.MESCLADO.getId(), StatusDAV.CANCELADO_PDV.getId()));
        } else if (FiltroStatusCarteiraPedidos.ABERTO.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.ABERTO.getId(), StatusDAV.FECHADO.getId(), StatusDAV.PARCIAL.getId()));
        } else if (FiltroStatusCarteiraPedidos.FATURADO.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.CONTIDO_EM, StatusDAV.NOTAFISCAL_GERADA.getId(), StatusDAV.PARCIAL.getId(), StatusDAV.PDV.getId()));
        } else if (FiltroStatusCarteiraPedidos.PRE_VENDA_GERADO.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDAV.PREVENDA_GERADO.getId().intValue()));
        } else if (FiltroStatusCarteiraPedidos.PRE_PEDIDO.equals(filtro)) {
            uq.add(new Condicao(XorStringDecoderB.decode(""), Operador.IGUAL, StatusDAV.INCLUIDO_POR_CLIENTE.getId().intValue()));
        }
    }
}
