package br.telnerio.desktop.modulo.cockpit.core.app.widget.view.swing.grafico;

import br.telnerio.commons.domain.pojo.enuns.TipoGrafico;
import br.telnerio.commons.domain.pojo.enuns.TipoWidget;
import br.telnerio.desktop.modulo.cockpit.core.api.widget.view.swing.grafico.ISwingGrafico;

import java.util.HashMap;
import java.util.Map;

/**
 * Responsabilidades:
 * 1. Gerenciar os tipos de gráfico diponíveis para cada tipo de widget
 * 2. Instanciar o gráfico correto com base no tipo de widget e tipo de gráfico desejado
 */
public class GraficoFactory
{
    /* Mapeia os gráficos disponíveis para cada tipo de widget */
    private static final Map<TipoWidget, TipoGrafico[]> graficosPorWidget;

    static
    {
        graficosPorWidget = new HashMap<>();
        graficosPorWidget.put(TipoWidget.ATRASADOS, new TipoGrafico[] { TipoGrafico.COLUNA, TipoGrafico.PIZZA });
        graficosPorWidget.put(TipoWidget.INADIMPLENCIA, graficosPorWidget.get(TipoWidget.ATRASADOS));
        graficosPorWidget.put(TipoWidget.CONTAS_PAGAR, graficosPorWidget.get(TipoWidget.ATRASADOS));
        graficosPorWidget.put(TipoWidget.CONTAS_RECEBER, graficosPorWidget.get(TipoWidget.ATRASADOS));
        graficosPorWidget.put(TipoWidget.FLUXO_CAIXA, new TipoGrafico[] { TipoGrafico.COLUNA, TipoGrafico.PIZZA });
        graficosPorWidget.put(TipoWidget.RANKING_PRODUTOS, new TipoGrafico[] { TipoGrafico.COLUNA_HORIZONTAL });
        graficosPorWidget.put(TipoWidget.TICKET_MEDIO, new TipoGrafico[] { TipoGrafico.LINHA, TipoGrafico.COLUNA });
        graficosPorWidget.put(TipoWidget.VENDAS, graficosPorWidget.get(TipoWidget.TICKET_MEDIO));
        graficosPorWidget.put(TipoWidget.VENDAS_POR_HORARIO, new TipoGrafico[] { TipoGrafico.LINHA, TipoGrafico.COLUNA });
    }

    private GraficoFactory()
    {

    }

    /**
     * Método que mapeia os gráficos disponíveis para cada tipo de widget
     *
     * @param tipoWidget O tipo do widget que é um dos seguintes: vendas, ticket médio, vendas por horário, fluxo de caixa, contas a pagar, contas a receber, atrasados, inadimplência, ranking de produtos
     * @return Uma array de tipo de gráficos disponíveis para o tipo de widget
     */
    public static TipoGrafico[] getGraficosDisponiveis(TipoWidget tipoWidget)
    {
        return graficosPorWidget.get(tipoWidget);
    }

    /**
     * Método que constrói o gráfico correto com base no tipo do widget e do gráfico
     *
     * @param tipoWidget O tipo do widget que é um dos seguintes: vendas, ticket médio, vendas por horário, fluxo de caixa, contas a pagar, contas a receber, atrasados, inadimplência, ranking de produtos
     * @param tipoGrafico O tipo do gráfico que é um dos seguintes: pizza, coluna, coluna horizontal, linha
     * @param titulo O título do gráfico
     * @return O gráfico correto de acordo com os parâmetros ou null
     */
    public static ISwingGrafico construir(TipoWidget tipoWidget, TipoGrafico tipoGrafico, String titulo)
    {
        ISwingGrafico grafico = null;

        switch (tipoWidget)
        {
            case VENDAS:
            case TICKET_MEDIO:
                switch (tipoGrafico)
                {
                    case COLUNA:
                        grafico = new VendasColuna(titulo);
                        break;
                    case LINHA:
                        grafico = new VendasLinha(titulo);
                        break;
                }
                break;
            case VENDAS_POR_HORARIO:
                switch (tipoGrafico)
                {
                    case COLUNA:
                        grafico = new VendasPorHorarioColuna(titulo);
                        break;
                    case LINHA:
                        grafico = new VendasPorHorarioLinha(titulo);
                        break;
                }
                break;
            case FLUXO_CAIXA:
                switch (tipoGrafico)
                {
                    case COLUNA:
                        grafico = new FluxoCaixaColuna(titulo);
                        break;
                    case PIZZA:
                        grafico = new FluxoCaixaPizza(titulo);
                        break;
                }
                break;
            case CONTAS_PAGAR:
            case CONTAS_RECEBER:
            case ATRASADOS:
            case INADIMPLENCIA:
                switch (tipoGrafico)
                {
                    case COLUNA:
                        grafico = new ContasPagarReceberColuna(titulo);
                        break;
                    case PIZZA:
                        grafico = new ContasPagarReceberPizza(titulo);
                        break;
                }
                break;
            case RANKING_PRODUTOS:
                switch (tipoGrafico)
                {
                    case COLUNA_HORIZONTAL:
                        grafico = new RankingProdutosColunaHorizontal(titulo);
                        break;
                }
                break;
        }

        return grafico;
    }
}
